/*
 * Handles the delete row. The cast and null check throw unless the dialog's listener is a non-null
 * MoreDialogCallback; then the dialog closes.
 */
package weldavan.dialog;

import android.view.View;

import weldavan.fragment.MoreDialogCallback;

import java.util.Objects;

public class DeleteListener implements View.OnClickListener {
    public final MoreDialog dialog;
    public DeleteListener(MoreDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        Objects.requireNonNull((MoreDialogCallback) dialog.listener);
        dialog.dismiss();
    }
}
