/*
 * Receives the IM SDK's connection events. Connecting, success and failure are only logged. Being
 * kicked offline or having the user signature expire is forwarded to the session's hostListener.
 */
package app.im.session;

import com.tencent.imsdk.v2.V2TIMSDKListener;

import app.chat.message.callback.KickListener;
import f.p.a.k.util.Logger;

public class ImSdkListener extends V2TIMSDKListener {
    public final ImSession session;

    public ImSdkListener(ImSession session) {
        this.session = session;
    }

    @Override
    public void onConnectFailed(int code, String error) {
        Logger.traceEvent("onConnectFailed,code:" + code + ",error:" + error);
    }

    @Override
    public void onConnectSuccess() {
        Logger.traceEvent("onConnectSuccess");
    }

    @Override
    public void onConnecting() {
        Logger.traceEvent("onConnecting");
    }

    @Override
    public void onKickedOffline() {
        Logger.traceEvent("onKickedOffline");
        // hostListener is read when the event arrives, so a listener set after construction is
        // still reached; with none set, the event is only logged.
        KickListener kickListener = session.hostListener;
        if (kickListener != null) {
            kickListener.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        Logger.traceEvent("onUserSigExpired");
        KickListener kickListener = session.hostListener;
        if (kickListener != null) {
            kickListener.onUserSigExpired();
        }
    }
}
