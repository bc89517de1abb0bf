/*
 * Ties a request to an IdentityReceiveActivity. Whatever the outcome, onFinish closes that
 * activity, and a no-network result also closes it after the base handling runs. onStart does
 * nothing, and onSuccess only casts the response to ReturnBase.
 */
package app.identity.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.hbca.activity.IdentityReceiveActivity;

public class IdentityReceiveCallback extends RequestUtils.CallBack {

    public final IdentityReceiveActivity activity;

    public IdentityReceiveCallback(IdentityReceiveActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        activity.finish();
    }

    @Override
    public void onSuccess(Object object) {
        ReturnBase returnBase = (ReturnBase) object;
    }

    @Override
    public void onNoNetwork() {
        super.onNoNetwork();
        activity.finish(); //联网失败后返回
    }
}
