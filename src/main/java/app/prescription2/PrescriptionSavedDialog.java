/*
 * A dialog shown when a saved verification reports a nonzero processStatus. Confirming returns
 * proStatus 1 with RESULT_OK and closes the audit activity, whereas the direct success path
 * returns 0.
 */
package app.prescription2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.common.dialog.BaseDialog;

public class PrescriptionSavedDialog extends BaseDialog {
    public final SaveVerifyCallBack verifyCallBack;

    public PrescriptionSavedDialog(SaveVerifyCallBack verifyCallBack, Context context) {
        super(context);
        this.verifyCallBack = verifyCallBack;
    }

    @Override
    public void onConfirm() {
        dismiss();

        Intent intent = new Intent();
        intent.putExtra("proStatus", 1);
        verifyCallBack.activity.setResult(Activity.RESULT_OK, intent);
        verifyCallBack.activity.finish();
    }
}
