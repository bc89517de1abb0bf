// Plain stand-in for the video SDK: there is no video service here; login and calls succeed locally, hangup ends the open call screen.
package com.ainemo.sdk.otf;

import com.xylink.sdk.sample.XyCallActivity;

public class NemoSDK {
    private static final NemoSDK instance = new NemoSDK();

    public static NemoSDK getInstance() {
        return instance;
    }

    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        LoginResponseData data = new LoginResponseData();
        data.displayName = displayName;
        data.externalUserId = externalUserId;
        callback.onSuccess(data, false);
    }

    public void makeCall(String number, String password, MakeCallResponse callback) {
        callback.onCallSuccess();
    }

    public String getRecordingUri(String number) {
        return null;
    }

    public void hangup() {
        XyCallActivity.hangupCurrent();
    }
}
