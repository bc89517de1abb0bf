/*
 * Cancel action for the OCR confirmation dialog; the recognised values are not applied to the
 * form.
 */
package app.idcard.photo;

import app.dialog.CustomDialog;

public class DialogCancelListener implements CustomDialog.CancelListener {

    public DialogCancelListener(OcrResultListener owner) {
    }

    @Override
    public void onCancel(CustomDialog dialog) {
    }
}
