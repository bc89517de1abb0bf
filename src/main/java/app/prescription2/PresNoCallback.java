/*
 * Handles the reply that carries a prescription's original text and temp id. When that data is
 * present, it sends a PUT to cancelPrescriptionSignUrl with the stored uri and those two values,
 * and DiscardPresCallBack handles that reply. The loading indicator goes up in onStart and is
 * hidden here on a request error, a server-side error, or a reply whose data is null.
 */
package app.prescription2;

import android.content.Context;

import f.p.a.k.util.ApiUrls;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.PresNoBean;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import java.util.Objects;

public class PresNoCallback extends RequestUtils.CallBack {
    public final WebBrowserPrescActivity activity;
    /**
     * Passed to addUri of the cancel request; it is set once in the constructor.
     */
    public final String uri;

    public PresNoCallback(WebBrowserPrescActivity webBrowserPrescActivity, Class cls, Context context, String str) {
        super(cls, context);
        this.activity = webBrowserPrescActivity;
        this.uri = str;
    }

    /**
     * Left empty: the loading indicator shown in onStart is hidden on an error, on a reply without
     * data, or by DiscardPresCallBack after the follow-up request.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        this.activity.hideProgress();
    }

    @Override
    public void onBackError(String code, String msg) {
        super.onBackError(code, msg);
        this.activity.hideProgress();
    }

    @Override
    public void onSuccess(Object obj) {
        PresNoBean presNoBean = (PresNoBean) obj;
        // A null data object ends the flow here: no cancel request is sent, so the indicator has
        // to be hidden in this branch.
        if (presNoBean.getData() != null) {
            WebBrowserPrescActivity webBrowserPrescActivity = this.activity;
            String str = this.uri;
            String originalText = presNoBean.getData().getOriginalText();
            String tempId = presNoBean.getData().getTempId();
            // Throws NullPointerException if the activity is null, before any request is built.
            Objects.requireNonNull(webBrowserPrescActivity);
            ParamsBuild paramsBuild = new ParamsBuild(webBrowserPrescActivity, ApiUrls.cancelPrescriptionSignUrl);
            paramsBuild.addUri(str);
            paramsBuild.addStr("originalText", originalText);
            paramsBuild.addStr("tempId", tempId);
            // The cancel request goes out as a PUT and its reply is parsed as ReturnBase; the same
            // activity serves as the owner and as the Context of the new callback.
            RequestUtils.getInstance(webBrowserPrescActivity).put(paramsBuild, new DiscardPresCallBack(webBrowserPrescActivity, ReturnBase.class, webBrowserPrescActivity));
        } else {
            this.activity.hideProgress();
        }
    }
}
