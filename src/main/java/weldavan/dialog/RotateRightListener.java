/*
 * Turns the current page's PhotoView by +90 degrees, reaching it through the dialog's
 * MoreDialogCallback, then closes the dialog.
 */
package weldavan.dialog;

import android.view.View;

import weldavan.fragment.MoreDialogCallback;

public class RotateRightListener implements View.OnClickListener {
    public final MoreDialog dialog;
    public RotateRightListener(MoreDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // 右旋转
        ((MoreDialogCallback) dialog.listener).fragment.photoView.rotateBy(90f);
        dialog.dismiss();
    }
}
