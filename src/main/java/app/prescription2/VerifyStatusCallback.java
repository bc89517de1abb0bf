/*
 * Acts on the result of a certificate check. When certFlag is non-zero, auditType chooses the next
 * step: 1 opens PresAuditActivity for a result, 2 posts checkStatus "2" for prescRecId to
 * processPrescriptionUrl and starts the PrescriptionCallback chain, and any other value does
 * nothing. When certFlag is 0, a non-cancelable confirm dialog appears, and confirming it starts
 * person verification. The loading indicator covers the check through onStart and onFinish.
 */
package app.prescription2;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import f.p.a.k.util.ApiUrls;
import app.verify.callback.VerifyListener;
import app.doctor.client.common.dialog.ConfirmDialog;
import com.rallefen.ihdoctor.common.activity.PresAuditActivity;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.PrescriptionBean;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.hbca.bean.VerifyStatus;

import java.util.Objects;

public class VerifyStatusCallback implements VerifyListener {
    public final WebBrowserPrescActivity activity;
    /**
     * Only the values 1 and 2 lead to an action in onVerified.
     */
    public final int auditType;
    public final String prescRecId;

    public VerifyStatusCallback(WebBrowserPrescActivity webBrowserPrescActivity, int auditType, String prescRecId) {
        this.activity = webBrowserPrescActivity;
        this.auditType = auditType;
        this.prescRecId = prescRecId;
    }

    @Override
    public void onFinish() {
        this.activity.dismissLoading();
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
    }

    @Override
    public void onVerified(VerifyStatus verifyStatus) {
        if (verifyStatus.getData().getCertFlag() != 0) {
            int type = this.auditType;
            if (type == 1) {
                Intent intent = new Intent(this.activity, PresAuditActivity.class);
                // This path takes the record id from the activity's presId field, not from
                // prescRecId.
                intent.putExtra("prescrRecId", this.activity.presId);
                // Request code 100 identifies this screen's result when it comes back to the
                // activity.
                this.activity.startActivityForResult(intent, 100);
                return;
            } else if (type == 2) {
                WebBrowserPrescActivity webBrowserPrescActivity = this.activity;
                String recId = this.prescRecId;
                Objects.requireNonNull(webBrowserPrescActivity);
                ParamsBuild paramsBuild = new ParamsBuild(webBrowserPrescActivity, ApiUrls.processPrescriptionUrl);
                paramsBuild.addStr("prescrRecId", recId);
                // The check status is sent as the string "2"; PrescriptionCallback then reads
                // checkOriginal and tempId from the reply.
                paramsBuild.addStr("checkStatus", "2");
                RequestUtils.getInstance(webBrowserPrescActivity).postString(paramsBuild, new PrescriptionCallback(webBrowserPrescActivity, PrescriptionBean.class, webBrowserPrescActivity));
                return;
            } else {
                return;
            }
        }
        // No certificate yet: the user has to confirm before continuing
        Dialog dialog = new ConfirmDialog(this.activity) {
            @Override
            public void onConfirm() {
                dismiss();
                // Uses the outer instance's activity, because inside the anonymous dialog class
                // "this" is the dialog.
                MediaSessionCompat.startPersonVerify(VerifyStatusCallback.this.activity);
            }
        };
        dialog.setCancelable(false);
        dialog.show();
    }
}
