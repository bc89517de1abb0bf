/*
 * Adapts a request callback to a VerifyListener. Start and finish are forwarded unchanged, and a
 * successful response is cast to VerifyStatus and passed to onVerified. Failure paths are not
 * overridden, so they stay with the base CallBack, and the listener must be non-null.
 */
package app.verify.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.hbca.bean.VerifyStatus;

public class VerifyStatusCallback extends RequestUtils.CallBack {

    public final VerifyListener listener;

    public VerifyStatusCallback(Class clazz, Context context, VerifyListener verifyListener) {
        super(clazz, context);
        listener = verifyListener;
    }

    @Override
    public void onStart() {
        listener.onStart();
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onSuccess(Object object) {
        VerifyStatus status = (VerifyStatus) object;
        listener.onVerified(status);
    }
}
