/*
 * Shows the login screen's loading indicator while the request runs. On success it logs the
 * ReturnBase response and starts the activity's codeTimer, whatever that response contains.
 */
package app.login.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.LoginActivity;

import f.p.a.k.util.Logger;

public class MainStartCallback extends RequestUtils.CallBack {

    public final LoginActivity activity;

    public MainStartCallback(LoginActivity loginActivity, Class clazz, Context context) {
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
        ReturnBase bean = (ReturnBase) object;
        Logger.traceEvent(bean.toString());
        activity.codeTimer.start();
    }
}
