/*
 * Shows the loading indicator when the check-status request starts and hides it with
 * dismissLoading on a request error or a server-side error. Its own onFinish is empty, so after a
 * successful reply the indicator is left to the follow-up save request.
 */
package app.prescription2;

import android.content.Context;

import f.p.a.k.util.ApiUrls;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.PrescriptionBean;
import com.rallefen.ihdoctor.common.bean.SaveVerifyPresBean;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import java.util.Objects;

/**
 * Middle step of the approval chain. It takes checkOriginal and tempId from the check-status reply
 * and posts them to saveVerifyPrescriptionUrl. SaveVerifyPresCallback handles that reply.
 */
public class PrescriptionCallback extends RequestUtils.CallBack {
    /**
     * The activity is the Context for the follow-up request and its callback, and the place where
     * loading is shown and hidden.
     */
    public final WebBrowserPrescActivity activity;

    public PrescriptionCallback(WebBrowserPrescActivity webBrowserPrescActivity, Class cls, Context context) {
        super(cls, context);
        this.activity = webBrowserPrescActivity;
    }

    @Override
    public void onError(String str) {
        // Here the loading indicator is hidden only on error. On success it stays up until
        // SaveVerifyPresCallback's onFinish.
        super.onError(str);
        this.activity.dismissLoading();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onBackError(String code, String msg) {
        super.onBackError(code, msg);
        this.activity.dismissLoading();
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
    }

    @Override
    public void onSuccess(Object obj) {
        // The response class given to the constructor must be PrescriptionBean, as
        // VerifyStatusCallback passes it, or this cast throws ClassCastException.
        PrescriptionBean prescriptionBean = (PrescriptionBean) obj;
        WebBrowserPrescActivity webBrowserPrescActivity = this.activity;
        String checkOriginal = prescriptionBean.getData().getCheckOriginal();
        String tempId = prescriptionBean.getData().getTempId();
        // Throws NullPointerException if the activity is null, before the request is built.
        Objects.requireNonNull(webBrowserPrescActivity);
        ParamsBuild paramsBuild = new ParamsBuild(webBrowserPrescActivity, ApiUrls.saveVerifyPrescriptionUrl);
        paramsBuild.addStr("checkOriginal", checkOriginal);
        paramsBuild.addStr("tempId", tempId);
        // The save reply is parsed as SaveVerifyPresBean, from which SaveVerifyPresCallback reads
        // processStatus and the error text.
        RequestUtils.getInstance(webBrowserPrescActivity).postString(paramsBuild, new SaveVerifyPresCallback(webBrowserPrescActivity, SaveVerifyPresBean.class, webBrowserPrescActivity));
    }
}
