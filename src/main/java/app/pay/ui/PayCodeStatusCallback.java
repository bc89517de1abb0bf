/*
 * Handles one poll of the payment status for the pay-code screen. While the data is missing or the
 * status is not 1, it schedules message 0 on the activity's pollHandler after 5000 ms. Once the
 * status is 1, it removes pending message 0, shows a success toast and opens a
 * FlutterUploadDialog.
 */
package app.pay.ui;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.activity.PayCodeActivity;
import com.rallefen.ihdoctor.pay.bean.PayStatusData;

public class PayCodeStatusCallback extends RequestUtils.CallBack {
    public final PayCodeActivity activity;

    public PayCodeStatusCallback(PayCodeActivity activity, Class oClass, Context context) {
        super(oClass, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(Object o) {
        PayStatusData data = (PayStatusData) o;
        if (data.getData() == null) {
            // poll the payment status again in five seconds
            MediaSessionCompat.sendEmptyMessageDelayed(activity.pollHandler, 0, 5000L);
        } else {
            // Status 1 ends the loop: pending message 0 is removed first, so no further check runs
            // while the dialog is up.
            if (data.getData().getPayStatus() == 1) {
                MediaSessionCompat.removeMessages(activity.pollHandler, 0);
                MediaSessionCompat.showToast(activity, "支付成功");
                FlutterUploadDialog dialog = new FlutterUploadDialog(this, activity);
                // Not cancelable, so the dialog closes only through its buttons, and each button
                // finishes the activity.
                dialog.setCancelable(false);
                dialog.messageView.setText("恭喜您付款成功，是否上传资料");
                dialog.confirmButton.setText("上传资料");
                dialog.cancelButton.setText("暂不上传");
                dialog.show();
            } else {
                MediaSessionCompat.sendEmptyMessageDelayed(activity.pollHandler, 0, 5000L);
            }
        }
    }
}
