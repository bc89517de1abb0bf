/*
 * Closes the prescribing dialog when the cancel button is tapped.
 */
package app.prescription;

import android.view.View;

/**
 * 取消
 */
public class CancelClickListener implements View.OnClickListener {

    public final PrescribingDialog dialog;

    public CancelClickListener(PrescribingDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
