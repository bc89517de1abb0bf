/*
 * Listeners are registered per URL string in a shared synchronized map. After the response
 * arrives, intercept looks up the exact request URL; when a listener exists, it wraps the body's
 * source so each read reports progress. Entries stay until removeListener is called, so callers
 * pair each add with a remove.
 */
package com.rallefen.ihdoctor.common.httpsutil.glide;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp interceptor that reports the download percentage of a response to the listener added
 * for its URL.
 */
public class ProgressInterceptor implements Interceptor {
    public static final Map<String, ProgressListener> LISTENER_MAP = Collections.synchronizedMap(new HashMap<String, ProgressListener>());

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The lookup key is request.url().toString(), so the registered string must match that
        // exact form, including any query string.
        final ProgressListener listener = LISTENER_MAP.get(request.url().toString());
        final ResponseBody body = response.body();
        // With no listener or no body, the response passes through unchanged.
        if (listener == null || body == null) {
            return response;
        }
        ForwardingSource source = new ForwardingSource(body.source()) {
            // totalRead adds up bytes across reads. lastProgress starts at -1, so the first
            // computed value is reported even when it is 0.
            long totalRead;
            int lastProgress = -1;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                long length = body.contentLength();
                if (read != -1) {
                    totalRead += read;
                }
                // End of stream (read == -1) forces 100, and an unknown or zero length gives 0.
                // For example, 512 of 2048 bytes read gives 512*100/2048 = 25.
                int progress = read == -1 ? 100 : (length > 0 ? (int) (totalRead * 100 / length) : 0);
                // Only changes are reported, so several reads within the same percent produce one
                // callback.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
                return read;
            }
        };
        // The new body keeps the original content type and length but reads through the counting
        // source.
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(source)))
                .build();
    }
}
