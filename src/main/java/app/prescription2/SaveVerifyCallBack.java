/*
 * Handles the save-verify response that PresAuditCallBack posts. Progress is shown while the
 * request runs and hidden when it finishes, and the result's processStatus decides how the audit
 * activity closes.
 */
package app.prescription2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.activity.PresAuditActivity;
import com.rallefen.ihdoctor.common.bean.SaveVerifyPresBean;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class SaveVerifyCallBack extends RequestUtils.CallBack {
    public final PresAuditActivity activity;

    public SaveVerifyCallBack(PresAuditActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(Object obj) {
        SaveVerifyPresBean bean = (SaveVerifyPresBean) obj;
        // processStatus 0 closes the activity at once with proStatus 0. Any other value shows a
        // dialog with processErrorStr, and only its confirm closes the activity, with proStatus 1.
        if (bean.getData().getProcessStatus() == 0) {
            MediaSessionCompat.showToast(activity, "已审核");
            Intent intent = new Intent();
            intent.putExtra("proStatus", 0);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            PrescriptionSavedDialog dialog = new PrescriptionSavedDialog(this, activity);
            // Not cancelable, so back or an outside tap cannot dismiss it, and the activity closes
            // only through the confirm.
            dialog.setCancelable(false);
            String message = bean.getData().getProcessErrorStr();
            dialog.messageText.setText(message);
            dialog.confirmButton.setText("我知道了");
            dialog.show();
        }
    }

}
