/*
 * Joins a video meeting through NemoSDK using the room number and password from the intent extras.
 * The display name is the doctor's name with listed characters stripped, and the external id is
 * the user id plus "android". After the asynchronous login succeeds, it places the call with
 * CallCallback and asks for the room's recording URI. On failure it shows the error code and
 * finishes. A loading indicator stays up from creation until destroy.
 */
package com.rallefen.ihdoctor.chat.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.NemoSDK;
import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;

import app.doctor.base.BaseActivity;
import app.chat.task.CallCallback;
import f.p.a.k.util.Logger;

public class MakeCallActivity extends BaseActivity {
    public String roomNumber;
    public String roomPwd;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_makecall;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        roomNumber = getIntent().getStringExtra("extra.room.number");
        roomPwd = getIntent().getStringExtra("extra.room.pwd");
        // Each entry is removed with a literal replace, in order. For example, "Li (Chief)"
        // becomes "Li Chief)" after "(" is removed, then "Li Chief".
        String[] chars = {";", ":", ",", "=", "-", "(", ")", "[", "]", "{", "}", "@", "#", "*", "\\", "\\r", "\\n", "\\t"};
        String displayName = MApplication.userInfo.getData().getDocName();
        // 去除显示名中的特殊字符
        for (String s : chars) {
            displayName = displayName.replace(s, "");
        }
        Logger.traceEvent("aaaaaaaaaaaaaaaaaaa:" + displayName);
        // For example, user id 1024 gives "1024android". Because of the suffix this value is never
        // empty, so the check below only matters for the other three.
        String externalUserId = MApplication.userInfo.getData().getUserId() + "android";
        // If any required value is missing, the activity closes before any SDK call is made.
        if (TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(roomPwd) || TextUtils.isEmpty(displayName) || TextUtils.isEmpty(externalUserId)) {
            MediaSessionCompat.showToast(this, "参数有误请核查");
            finish();
            return;
        }
        NemoSDK.getInstance().loginExternalAccount(displayName, externalUserId, new ConnectNemoCallback() {
            @Override
            public void onSuccess(LoginResponseData data, boolean flag) {
                Logger.traceEvent("onSuccess");
                // The toast is posted with runOnUiThread, so it works whichever thread the SDK
                // calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MakeCallActivity.this, "视频服务器连接成功", Toast.LENGTH_SHORT).show();
                    }
                });
                // The call is placed inside the success callback because it needs a completed
                // login.
                NemoSDK.getInstance().makeCall(roomNumber, roomPwd, new CallCallback(MakeCallActivity.this));
                // This reads the same extra as roomNumber again.
                NemoSDK.getInstance().getRecordingUri(getIntent().getStringExtra("extra.room.number"));
            }

            @Override
            public void onFailed(int errorCode) {
                Logger.traceEvent("onFailed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MakeCallActivity.this, "视频服务器连接失败，请重试,errorCode:"+errorCode, Toast.LENGTH_SHORT).show();
                        // Finishing happens inside the UI runnable, after the toast is queued.
                        finish();
                    }
                });
            }

            @Override
            public void onNetworkTopologyDetectionFinished(LoginResponseData data) {
                Logger.traceEvent("onNetworkTopologyDetectionFinished");
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the spinner shown at creation; nothing else in this class hides it.
        hideLoading();
    }
}
