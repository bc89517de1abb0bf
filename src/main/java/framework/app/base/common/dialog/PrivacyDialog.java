/*
 * ConfirmDialog subclass whose constructor fills the message and button texts. Both handlers
 * dismiss the dialog first and then finish the owning activity, so the dialog does not outlive it.
 */
package framework.app.base.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import app.OcrApplication;
import app.doctor.client.common.dialog.ConfirmDialog;
import data.dao.AppSettings;

/**
 * 首次启动或升级后的隐私政策提示。同意后记下 key.isfirst，再初始化 OCR，进入登录页或主页；不同意则退出。
 */
public class PrivacyDialog extends ConfirmDialog {
    public final Activity activity;

    public PrivacyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        messageView.setText("欢迎使用！请您仔细阅读《服务协议》和《隐私政策》。我们会按照上述协议收集、使用您的个人信息，"
                + "用于为您提供问诊、处方等服务。点击“同意”即表示您已阅读并同意上述协议。");
        confirmButton.setText("同意");
        cancelButton.setText("不同意");
    }

    @Override
    public void onConfirm() {
        dismiss();
        // The current version code is stored rather than a plain flag, so a stored value can be
        // compared with a newer version; apply writes in the background without blocking.
        activity.getSharedPreferences(AppSettings.prefsName, 0).edit()
                .putInt("key.isfirst", AppSettings.getVersionCode()).apply();
        OcrApplication.initOcr(activity.getApplicationContext());
        // Login is chosen only when both the login id and the authorization are empty; if either
        // is present, the app goes to MainActivity.
        if (TextUtils.isEmpty(AppSettings.getAuthLoginId(activity))
                && TextUtils.isEmpty(AppSettings.getAuthorization(activity))) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }

    @Override
    public void onCancel() {
        dismiss();
        activity.finish();
    }
}
