/*
 * Handles one payment status check on the pay screen. When the returned status is 1, it shows a
 * success toast and a non-cancelable UploadPromptDialog. Missing data or any other status does
 * nothing, and no further check is scheduled here. When the request finishes, the activity's
 * progressDialog is dismissed if it is set.
 */
package app.pay.ui;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.PayStatusData;

public class PayStatusCallback extends RequestUtils.CallBack {
    public final PayActivity activity;

    public PayStatusCallback(PayActivity activity, Class oClass, Context context) {
        super(oClass, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object o) {
        PayStatusData data = (PayStatusData) o;
        if (data.getData() != null) {
            if (data.getData().getPayStatus() == 1) {
                MediaSessionCompat.showToast(activity, "支付成功");
                UploadPromptDialog dialog = new UploadPromptDialog(this, activity);
                dialog.setCancelable(false);
                dialog.messageView.setText("恭喜您付款成功，是否上传资料");
                dialog.confirmButton.setText("上传资料");
                dialog.cancelButton.setText("暂不上传");
                dialog.show();
            }
        }
    }
}
