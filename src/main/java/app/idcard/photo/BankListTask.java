/*
 * Fetches the bank list from the server as a background task. The request is built from the
 * activity's app id and MAC key, posted as a form, and the raw response string is returned as the
 * task result; if building or posting throws, the stack trace is printed and the result is null.
 */
package app.idcard.photo;

import android.support.v4.media.session.MediaSessionCompat;

import app.StringResources;
import app.task.BackgroundTask;
import app.task.ProgressPublisher;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

import org.json.JSONObject;

public class BankListTask implements BackgroundTask {

    public final CompanyDataAuthActivity activity;

    public BankListTask(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public Object run(ProgressPublisher publisher, Object[] params) {

        String[] param = (String[]) params;

        String data = null;

        try {

            String urlStr = activity.getString(StringResources.interface_url_base).replaceAll("webService/interfaces", "").replaceAll("webService/interface", "");

            urlStr += "i/v1/bankList";

            // The signed body wraps an empty JSON object, so only the app id and MAC key identify
            // the caller.
            String body = MediaSessionCompat.buildIdentityRequest(true, activity.appId, activity.macKey, new JSONObject());

            data = MediaSessionCompat.postForm(urlStr, body, "utf-8");
        } catch (Exception e) {

            e.printStackTrace();
        }

        return data;
    }
}
