/*
 * Shows the login screen's loading indicator while the request runs. On success it casts the
 * response to LoginBean, writes its toString to the trace log and hands it to
 * LoginActivity.handleLoginSuccess.
 */
package app.login.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.main.bean.LoginBean;

import f.p.a.k.util.Logger;

public class LoginCallback extends RequestUtils.CallBack {

    public final LoginActivity activity;

    public LoginCallback(LoginActivity loginActivity, Class clazz, Context context) {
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
