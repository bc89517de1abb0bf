/*
 * Confirmation dialog shown for a voided prescription; its confirm button only dismisses it and
 * leaves the list unchanged.
 */
package app.clinic.fragment;

import android.content.Context;

import app.common.dialog.BaseDialog;

public class VoidedPresDialog extends BaseDialog {

    public VoidedPresDialog(PresStatusCallBack callBack,Context context) {
        super(context);
    }

    @Override
    public void onConfirmClick() {
        dismiss();
    }
}
