/*
 * Sends the request a ParamsBuild describes through OkHttpUtils and reports to a callback. There
 * is one method per HTTP verb, plus a file download and a JSON post. delete, put and postString
 * send the params as a Gson JSON body, get sends them as query parameters, and post sends a
 * multipart form that includes the files. The nested CallBack hands replies coded "success" to
 * onSuccess and every other code to onBackError, where notLogin logs the user out.
 */
package com.rallefen.ihdoctor.common.httpsutil;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.gson.Gson;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import f.p.a.k.util.Logger;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to getInstance makes a new object bound to the given Context. Every request method
 * runs onStart and sends only when isNetworkConnected(context) returns true. Otherwise only onNoNetwork runs and
 * nothing is sent.
 */
public class RequestUtils {
    /**
     * Used only for the network check; each callback keeps its own Context for toasts.
     */
    private Context context;

    private RequestUtils(Context context) {
        this.context = context;
    }

    public static RequestUtils getInstance(Context context) {
        return new RequestUtils(context);
    }

    public void delete(ParamsBuild paramsBuild, final CallBack callBack) {
        if(MediaSessionCompat.isNetworkConnected(context)) {
            callBack.onStart();
            // Gson turns the params map into a JSON object, so addStr("id","7") gives {"id":"7"}
            // and an empty map gives {}.
            OkHttpUtils.delete().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsBuild.getParams()))).build().execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    public void get(ParamsBuild paramsBuild, final CallBack callBack) {
        if(MediaSessionCompat.isNetworkConnected(context)) {
            callBack.onStart();
            // The header is added to the ParamsBuild itself, so it stays if the same builder is
            // reused; the HashMap holds only one content-type.
            paramsBuild.addHeader("content-type", MediaType.parse("application/json; charset=utf-8").toString());
            OkHttpUtils.get().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).params(paramsBuild.getParams()).build().execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    public void getFile(ParamsBuild paramsBuild, final MFileCallBack callBack) {
        if (MediaSessionCompat.isNetworkConnected(context)) {
            callBack.onStart();
            // saveFile appends to this same ".tmp" file, so the Range start equals the bytes
            // already written. A 4096-byte file gives "bytes=4096-", and a missing file has length
            // 0 and gives "bytes=0-".
            if (callBack.isAutoResume()) {
                File file = new File(callBack.getDestFileDir(), callBack.getDestFileName() + ".tmp");
                paramsBuild.addHeader("range", String.format(Locale.CHINESE, "bytes=%d-", file.length()));
            }
            OkHttpUtils.get()
                    .url(paramsBuild.getUrl())
                    .headers(paramsBuild.getHeaders())
                    .params(paramsBuild.getParams())
                    .build()
                    .execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    public void put(ParamsBuild paramsBuild, final CallBack callBack) {
        if(MediaSessionCompat.isNetworkConnected(context)) {
            callBack.onStart();
            OkHttpUtils.put().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsBuild.getParams()))).build().execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    public void post(ParamsBuild paramsBuild, final CallBack callBack) {
        if(MediaSessionCompat.isNetworkConnected(context)) {
            callBack.onStart();
            // The content-type is set on the headers here, before the form builder reads them.
            paramsBuild.addHeader("content-type", MediaType.parse("multipart/form-data; charset=utf-8").toString());
            PostFormBuilder builder = OkHttpUtils.post().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).params(paramsBuild.getParams());
            // Iterating entrySet keeps keys that share text but were added separately as separate
            // form parts. get with the same key object returns that entry's File, whose name
            // becomes the part's file name.
            for (Map.Entry<String, File> entry : paramsBuild.getFiles().entrySet()) {
                builder.addFile(entry.getKey(), paramsBuild.getFiles().get(entry.getKey()).getName(), entry.getValue());
            }
            builder.build().execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    public void postString(ParamsBuild paramsBuild, final CallBack callBack) {
        if (MediaSessionCompat.isNetworkConnected(context)) {

            callBack.onStart();
            // Same JSON body as put and delete, sent with POST.
            OkHttpUtils.postString().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(paramsBuild.getParams())).build().execute(callBack);
        } else {
            callBack.onNoNetwork();
        }
    }

    /**
     * Parses every reply as JSON. Only code "success" leads to onSuccess with fromJson(response, bean).
     * Any other code goes to onBackError together with msg.
     */
    public static abstract class CallBack<T> extends GenericsCallback {
        /**
         * Used for toasts and for logout2; it is separate from the outer class's Context.
         */
        private Context context;
        /**
         * Passed to fromJson, which parses the whole reply text, not just one field of it.
         */
        private Class<?> bean;

        public CallBack(Class<?> bean, Context context) {
            this.context = context;
            this.bean = bean;
        }

        public abstract void onFinish();

        public abstract void onStart();

        public abstract void onSuccess(T result);

        @Override
        public void inProgress(float progress, long total, int id) {
            // Passes the okhttp progress straight on; override onLoading to use it.
            onLoading(progress, total, id);
        }

        public void onLoading(final float progress, final long total, final int id) {
        }

        @Override
        public void onAfter(int id) {
            onFinish();
        }

        public void onNoNetwork() {
            MediaSessionCompat.showToast(context, R.string.com_onnonetwork);
        }

        public void onError(String msg) {
            Logger.traceEvent("onError:" + msg);
            MediaSessionCompat.showToast(context, R.string.com_onfailure);
        }

        @Override
        public void onResponse(String response, int id) {
            Logger.traceEvent("onResponse:" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // JSONObject.get throws when "code" is absent. The catch below then prints the
                // trace and calls onError.
                String code = (String) jsonObject.get("code");
                // The literal has the same value as ReturnBase.R_CODE_SUCCESS.
                if ("success".equals(code)) {
                    onSuccess(MediaSessionCompat.fromJson(response, bean));
                } else {
                    // A missing "msg" ends the same way.
                    Object msg = jsonObject.get("msg");
                    // A JSON null msg becomes a Java null, which onBackError passes on to the
                    // toast.
                    onBackError(code, msg == JSONObject.NULL ? null : (String) msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e.getMessage());
            }
        }

        /**
         * Only reached from onResponse with a non-null code. An override that still calls super
         * keeps the notLogin logout.
         */
        public void onBackError(String code, String msg) {
            if (code.equals(ReturnBase.R_CODE_NOT_LOGIN)) {
                FlutterMainActivity.logout2(context);
            } else {
                MediaSessionCompat.showToast(context, msg);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures that okhttp reports for the request are printed here and then passed to
            // onError(String) for the generic failure toast.
            e.printStackTrace();
            onError(e.getMessage());
        }
    }
}
