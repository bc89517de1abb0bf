/*
 * Last step of the approval chain. It reads processStatus from the save-verification reply; when
 * the status is 0 it shows a toast and reloads the activity's web view, and otherwise it shows a
 * non-cancelable ExitDialog with the server's error text. The loading indicator raised in onStart
 * is dismissed in onFinish.
 */
package app.prescription2;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import app.common.dialog.BaseDialog;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.SaveVerifyPresBean;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class SaveVerifyPresCallback extends RequestUtils.CallBack {
    public final WebBrowserPrescActivity activity;

    public SaveVerifyPresCallback(WebBrowserPrescActivity webBrowserPrescActivity, Class cls, Context context) {
        super(cls, context);
        this.activity = webBrowserPrescActivity;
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
    public void onSuccess(Object obj) {
        SaveVerifyPresBean saveVerifyPresBean = (SaveVerifyPresBean) obj;
        // Any non-zero status counts as failure; only 0 leads to the success toast and the page
        // reload.
        if (0 != saveVerifyPresBean.getData().getProcessStatus()) {
            ExitDialog exitDialog = new ExitDialog(this, this.activity);
            // The back key cannot dismiss the dialog, so the user has to press its confirm button,
            // which is labelled as an acknowledgement.
            exitDialog.setCancelable(false);
            String processErrorStr = saveVerifyPresBean.getData().getProcessErrorStr();
            BaseDialog baseDialog = exitDialog;
            baseDialog.messageView.setText(processErrorStr);
            exitDialog.confirmButton.setText("我知道了");
            exitDialog.show();
            return;
        }
        MediaSessionCompat.showToast(this.activity, "审核成功");
        this.activity.webView.reload();
    }
}
