/*
 * Applies confirmed OCR results to the company data form: it shows the stored licence bitmap,
 * fills the company name and credit code fields, and fills the account name with the company name
 * as well.
 */
package app.idcard.photo;

import app.dialog.CustomDialog;

public class DialogConfirmListener implements CustomDialog.ConfirmListener {

    public final OcrResultListener owner;
    public final String corpName, creditCode;

    public DialogConfirmListener(OcrResultListener owner, String corpName, String creditCode) {
        this.owner = owner;
        this.corpName = corpName;
        this.creditCode = creditCode;
    }

    @Override
    public void onConfirm(CustomDialog dialog) {

        owner.activity.licenseImageView.setImageBitmap(owner.activity.licenseBitmap);

        owner.activity.corpNameEdit.setText(corpName);
        owner.activity.usccEdit.setText(creditCode);
        owner.activity.accountNameEdit.setText(corpName);
    }
}
