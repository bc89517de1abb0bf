/*
 * Background task that fetches the bank list from the server. It derives the endpoint from the
 * base interface URL and wraps an empty JSON request with the activity's appId and appMacKey
 * through MediaSessionCompat.buildIdentityRequest. It then posts the request as a UTF-8 form and
 * returns the raw response string, or null if any step throws.
 */
package app.corp.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.corp.context.CorpAuthActivity;

import org.json.JSONObject;

import app.StringResources;
import app.task.BackgroundTask;
import app.task.ProgressPublisher;

public class BankListTask implements BackgroundTask {

    public final CorpAuthActivity activity;

    public BankListTask(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object run(ProgressPublisher callback, Object[] params) {
        String resultStr = null;
        try {
            // The longer "webService/interfaces" is stripped before "webService/interface", so it
            // is removed whole; e.g. "base/webService/interfaces" becomes "base/" and then
            // "base/i/v1/bankList", whereas the reverse order would leave a stray "s".
            String url = activity.getString(StringResources.interface_url_base).replaceAll("webService/interfaces","").replaceAll("webService/interface", "") + "i/v1/bankList";
            JSONObject jsonMsg = new JSONObject();
            String data = MediaSessionCompat.buildIdentityRequest(true, activity.appId, activity.appMacKey, jsonMsg);

            resultStr = MediaSessionCompat.postForm(url, data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
