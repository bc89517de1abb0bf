/*
 * Runs a POST on an AsyncTask and encodes the outcome as one string: "success" plus the body, or
 * "fail" plus a reason. onPostExecute splits on that prefix to pick a callback. encodeParams
 * builds multipart form fields separated by BOUNDARY to use as the body.
 */
package app.upload;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 认证接口的 POST 请求：在后台线程发出，结果在主线程交给成功或失败回调。
 */
public class HttpClient {
    public static final String TAG = "HttpClient";
    /**
     * Every part that encodeParams writes is introduced by "--" followed by this boundary.
     */
    public static final String BOUNDARY = "----IhdoctorFormBoundary7MA4YWxkTrZu0gW";

    public interface RequestSuccessListener {
        void onSuccess(String result);
    }

    public interface RequestFailListener {
        void onFail(String message);
    }

    /**
     * Either listener may be null, and that outcome is then silently dropped. The task runs once
     * per call.
     */
    public static void request(final String url, final String body, final RequestSuccessListener success, final RequestFailListener fail) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Both the connect and read timeouts are 60 seconds, so a stalled server ends
                    // as a "fail" result rather than hanging.
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    // The body is sent as UTF-8 bytes, exactly as given.
                    out.write(body.getBytes("utf-8"));
                    out.close();
                    if (conn.getResponseCode() != 200) {
                        // Any code other than 200 becomes a failure string. Example: 404 gives
                        // "failResponseCode==404&ResponseMessage==Not Found".
                        return "failResponseCode==" + conn.getResponseCode() + "&ResponseMessage==" + conn.getResponseMessage();
                    }
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line response reaches onSuccess
                    // joined into a single line.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    return "success" + sb;
                } catch (Exception e) {
                    // Any exception, including a bad URL or an I/O error, becomes "fail" followed
                    // by the exception's toString.
                    return "fail" + e.toString();
                } finally {
                    // The connection is disconnected on every path: success, non-200 or exception.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            @Override
            public void onPostExecute(String s) {
                if (s.startsWith("success")) {
                    // substring(7) removes the "success" prefix and leaves the raw body.
                    if (success != null) success.onSuccess(s.substring(7));
                } else if (fail != null) {
                    // substring(4) removes the "fail" prefix. The 404 example reaches onFail as
                    // "ResponseCode==404&ResponseMessage==Not Found".
                    fail.onFail(s.substring(4));
                }
            }
        }.execute();
    }

    // 表单字段，每个一段 multipart
    public static String encodeParams(Map params) {
        // Each entry becomes "--BOUNDARY\r\nContent-Disposition: form-data;
        // name=\"key\"\r\n\r\nvalue\r\n". Example: {a=1} gives one such part with name a and value
        // 1.
        StringBuilder sb = new StringBuilder();
        // The order follows the map's iteration order. An empty map yields an empty string.
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // append(Object) writes a null key or value as the text "null".
            sb.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                    .append(entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
