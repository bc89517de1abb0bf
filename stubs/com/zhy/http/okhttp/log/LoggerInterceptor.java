// Working replacement for com.zhy okhttputils: OkHttp interceptor that logs each request and (optionally) its text response.
package com.zhy.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.e(tag, "request: " + request.method() + " " + request.url() + " headers: " + request.headers());
        Response response = chain.proceed(request);
        Log.e(tag, "response: " + response.code() + " " + request.url());
        MediaType type = response.body() == null ? null : response.body().contentType();
        // Logs only text and JSON bodies, cut at 1 MB; okhttputils also logs XML and HTML bodies,
        // uncut.
        if (showResponse && type != null && ("text".equals(type.type()) || type.subtype().contains("json"))) {
            Log.e(tag, "body: " + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
