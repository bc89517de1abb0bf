/*
 * Cancel callback that logs the user out through the activity's static logout2 and hands it the
 * wrapped activity.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.CancelContract;

/**
 * 重新登录：退出当前账号并回到登录页
 */
public class MediaCallbackAlpha implements CancelContract {

    public final FlutterMainActivity activity;

    public MediaCallbackAlpha(FlutterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Runs whenever the contract's cancel is triggered.
        FlutterMainActivity.logout2(activity);
    }
}
