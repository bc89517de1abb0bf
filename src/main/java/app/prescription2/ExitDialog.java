/*
 * A confirmation dialog whose confirm action closes the activity held by its
 * SaveVerifyPresCallback with RESULT_OK.
 */
package app.prescription2;

import android.app.Activity;
import android.content.Context;

import app.common.dialog.BaseDialog;

public class ExitDialog extends BaseDialog {
    public final SaveVerifyPresCallback parentCallBack;

    public ExitDialog(SaveVerifyPresCallback parentCallBack, Context context) {
        super(context);
        this.parentCallBack = parentCallBack;
    }

    @Override
    public void onConfirm() {
        // Dismissing first keeps the dialog from outliving its activity's window.
        dismiss();

        parentCallBack.activity.setResult(Activity.RESULT_OK);
        parentCallBack.activity.finish();
    }
}
