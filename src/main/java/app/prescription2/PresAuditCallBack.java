/*
 * First step of a two-request prescription audit. This callback shows progress, and on success it
 * takes checkOriginal and tempId from the returned PrescriptionBean. It posts them to the
 * save-verify URL, and SaveVerifyCallBack handles that outcome.
 */
package app.prescription2;

import android.content.Context;

import com.rallefen.ihdoctor.common.activity.PresAuditActivity;
import com.rallefen.ihdoctor.common.bean.PrescriptionBean;
import com.rallefen.ihdoctor.common.bean.SaveVerifyPresBean;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import f.p.a.k.util.ApiUrls;

public class PresAuditCallBack extends RequestUtils.CallBack {
    public final PresAuditActivity activity;

    public PresAuditCallBack(PresAuditActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        // The base error handling runs first, then the progress is hidden, since no follow-up
        // request starts.
        super.onError(msg);
        activity.hideProgress();
    }

    @Override
    public void onBackError(String code, String msg) {
        super.onBackError(code, msg);
        activity.hideProgress();
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onSuccess(Object obj) {
        PrescriptionBean bean = (PrescriptionBean) obj;
        String checkOriginal = bean.getData().getCheckOriginal();
        String tempId = bean.getData().getTempId();
        ParamsBuild build = new ParamsBuild(activity, ApiUrls.saveVerifyPrescriptionUrl);
        build.addStr("checkOriginal", checkOriginal);
        build.addStr("tempId", tempId);
        RequestUtils.getInstance(activity).postString(build, new SaveVerifyCallBack(activity, SaveVerifyPresBean.class, activity));
    }

    /**
     * Left empty so the progress shown in onStart lasts through the follow-up request, whose
     * SaveVerifyCallBack hides it when done.
     */
    @Override
    public void onFinish() {
    }
}
