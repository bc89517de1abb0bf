/*
 * Confirmation dialog shown when a prescription has already been reviewed; confirming only
 * dismisses it.
 */
package app.clinic.fragment;

import android.content.Context;

import app.common.dialog.BaseDialog;

public class ReviewedPresDialog extends BaseDialog {

    public ReviewedPresDialog(PresStatusCallBack callBack, Context context) {
        super(context);
    }

    @Override
    public void onConfirmClick() {
        dismiss();
    }
}
