// Working replacement for com.zhy okhttputils: runs one built request on OkHttp and reports to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps the body for upload progress when asked, calls onBefore on the caller's thread, then
 * enqueues on the shared client; parsing runs on OkHttp's thread, while onResponse or onError,
 * each followed by onAfter, runs on the main thread.
 */
public class RequestCall {
    private final Request request;
    private final boolean countProgress;
    private final int id = 0;

    public RequestCall(Request request, boolean countProgress) {
        this.request = request;
        this.countProgress = countProgress;
    }

    /**
     * Unlike the library's RequestCall, this one has no cancel, per-call timeouts or synchronous
     * execute, so an enqueued call can't be stopped from here.
     */
    public void execute(final Callback callback) {
        Request sent = request;
        if (countProgress && request.body() != null) {
            sent = request.newBuilder().method(request.method(), new CountingBody(request.body(), callback)).build();
        }
        callback.onBefore(sent, id);
        final Call call = OkHttpUtils.getOkHttpClient().newCall(sent);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final Callback callback) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /** Reports upload progress of a request body to the callback on the main thread. */
    private class CountingBody extends RequestBody {
        private final RequestBody body;
        private final Callback callback;

        CountingBody(RequestBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = written * 1.0f / total;
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress, total, id);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
