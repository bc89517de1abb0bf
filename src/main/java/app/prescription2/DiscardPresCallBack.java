/*
 * Handles the response to a request that discards a prescription in WebBrowserPrescActivity. On
 * success a toast confirms it and the web page reloads to show the change. The activity's progress
 * indicator is hidden when the request finishes, whatever the outcome.
 */
package app.prescription2;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class DiscardPresCallBack extends RequestUtils.CallBack {
    public final WebBrowserPrescActivity activity;

    public DiscardPresCallBack(WebBrowserPrescActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(Object obj) {
        ReturnBase bean = (ReturnBase) obj;

        // 作废成功
        MediaSessionCompat.showToast(activity, "已作废");
        activity.webView.reload();
    }
}
