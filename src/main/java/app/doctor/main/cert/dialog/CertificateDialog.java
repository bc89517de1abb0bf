/*
 * Confirm dialog preset with the e-signature notice and a "去认证" button. Confirm still only
 * dismisses unless the caller overrides onConfirm.
 */
package app.doctor.main.cert.dialog;

import android.content.Context;

import app.doctor.client.common.dialog.ConfirmDialog;

/**
 * 未完成电子签名认证时的提示，确定即去认证（由调用方的 onConfirm 处理）。
 */
public class CertificateDialog extends ConfirmDialog {

    public CertificateDialog(Context context) {
        super(context);
        messageView.setText("您还未完成电子签名认证，认证后才可开具处方");
        confirmButton.setText("去认证");
    }
}
