/*
 * Handles the result of an IM SDK call. Success is only logged, while an error is logged and shown
 * as a toast, with its code and message, through the session's context.
 */
package app.im.session;

import android.support.v4.media.session.MediaSessionCompat;

import com.tencent.imsdk.v2.V2TIMCallback;

import f.p.a.k.util.Logger;

public class ReconnectCallback implements V2TIMCallback {
    public final ImSession session;

    public ReconnectCallback(ImSession session) {
        this.session = session;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.traceEvent("onError:" + code + ",msg:" + msg);
        MediaSessionCompat.showToast(session.context, "连接异常，点击重新登录 onError:" + code + ",msg:" + msg);
    }

    @Override
    public void onSuccess() {
        Logger.traceEvent("onSuccess");
    }

}
