/*
 * Turns an HTTP response into its body string for the okhttp callback chain. When the server sends
 * a pwdSoonExpired header, that header and pwdSoonMsg are merged into the JSON body, so whatever
 * parses the string next sees them.
 */
package com.rallefen.ihdoctor.common.httpsutil;

import android.text.TextUtils;

import com.zhy.http.okhttp.callback.Callback;

import f.p.a.k.util.Logger;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenericsCallback extends Callback<String> {
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        Headers headers = response.headers();
        // The body can be read only once, so this one copy is what gets logged and returned.
        String res = response.body().string();
        Logger.traceEvent(res);

        try {
            // A header value of "true" in any letter case gives true, and any other non-empty
            // value gives false. If the body is not a JSON object, the catch falls through and the
            // body is returned unchanged.
            if (!TextUtils.isEmpty(headers.get("pwdSoonExpired"))) {
                JSONObject jsonObject = new JSONObject(res);
                jsonObject.put("pwdSoonExpired", Boolean.parseBoolean(headers.get("pwdSoonExpired")));
                jsonObject.put("pwdSoonMsg", headers.get("pwdSoonMsg"));
                return jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
