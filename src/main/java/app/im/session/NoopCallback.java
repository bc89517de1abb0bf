/*
 * An IM SDK callback that only logs success or error; the session given to the constructor is not
 * kept.
 */
package app.im.session;

import com.tencent.imsdk.v2.V2TIMCallback;

import f.p.a.k.util.Logger;

public class NoopCallback implements V2TIMCallback {
    public NoopCallback(ImSession session) {
    }

    @Override
    public void onError(int i, String s) {
        Logger.traceEvent("onError");
    }

    @Override
    public void onSuccess() {
        Logger.traceEvent("onSuccess");
    }

}
