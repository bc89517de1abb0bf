/*
 * Drives the login screen during a request that returns a LoginBean. A loading indicator shows on
 * start and hides on finish. On success the bean is written to the trace log and passed, with the
 * activity, to LoginActivity.handleLoginSuccess.
 */
package app.login.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.main.bean.LoginBean;

import f.p.a.k.util.Logger;

public class LoginBeanCallback extends RequestUtils.CallBack {

    public final LoginActivity activity;

    public LoginBeanCallback(LoginActivity loginActivity, Class clazz, Context context) {
        super(clazz, context);
        activity = loginActivity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
    }

    @Override
    public void onSuccess(Object object) {
        LoginBean bean = (LoginBean) object;
        Logger.traceEvent(bean.toString());
        LoginActivity.handleLoginSuccess(activity, bean);
    }

}
