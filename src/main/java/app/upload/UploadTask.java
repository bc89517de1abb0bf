/*
 * Sends a multipart POST on a background thread: the encoded form parameters first, then each
 * entry of files as a part named by its key, then the closing boundary. The outcome reaches the UI
 * thread as one string: "success" plus the decoded response body on HTTP 200, or "fail" plus a
 * reason otherwise. onPostExecute strips that prefix and calls the matching listener if one is
 * set.
 */
package app.upload;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public final class UploadTask extends AsyncTask<Void,Void,String>
{
    public final Map files;
    public final Map params;
    public final String url;

    public final HttpClient.RequestSuccessListener successCallback;
    public final HttpClient.RequestFailListener failCallback;

    public UploadTask(String url, Map params, Map files, HttpClient.RequestSuccessListener success, HttpClient.RequestFailListener fail)
    {
        this.url = url;
        this.params = params;
        this.files = files;

        successCallback = success;
        failCallback = fail;
    }

    @Override
    public String doInBackground(Void... params)
    {
        // Declared outside the try so the finally block can disconnect it whether the upload
        // succeeds, returns a failure string or throws.
        HttpURLConnection conn = null;
        try
        {
            // UPLOAD BY URL
            URL uploadUrl = new URL(url);
            conn = (HttpURLConnection)uploadUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here is the same one written before every file part and in the
            // terminator below, which is how the body is split into parts.
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + HttpClient.BOUNDARY);

            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

            String message = HttpClient.encodeParams(this.params);

            // for params name
            outputStream.writeBytes(message);
            outputStream.flush();

            StringBuilder builder = new StringBuilder();
            // The map is raw: keys are cast to String and values to File. Any other type throws,
            // and the catch below turns that into a fail result.
            for (Object o : files.entrySet())
            {
                Map.Entry entry = (Map.Entry)o;
                // Each part header is rebuilt in the reused builder: the boundary line, the
                // disposition with the key as field name and a fixed file name, the content type
                // and encoding, then the blank line separating headers from data.
                builder.setLength(0);
                builder.append("--");
                builder.append(HttpClient.BOUNDARY);
                builder.append("\r\n");
                builder.append("Content-Disposition: form-data; name=\"" + (String)entry.getKey() + "\"; filename=\"a.mp4\"\r\n");
                builder.append("Content-Type: video/mpeg4\r\n");
                builder.append("Content-Transfer-Encoding: 8bit\r\n");
                builder.append("\r\n");
                outputStream.writeBytes(builder.toString());
                outputStream.flush();

                InputStream is = new FileInputStream((File)entry.getValue());
                // The file is copied in 1024-byte chunks and closed in finally, even if a write
                // fails midway.
                try
                {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, len);
                    }
                }
                finally
                {
                    is.close();
                }
                outputStream.writeBytes("\r\n");
            }

            // The trailing two dashes mark the last boundary. Closing the stream ends the request
            // body before the response is read.
            outputStream.writeBytes("--" + HttpClient.BOUNDARY + "--" + "\r\n");
            outputStream.flush();
            outputStream.close();

            if (conn.getResponseCode() == 200)
            {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are decoded and joined without separators, so a two-line body "a" and "b"
                // becomes "ab".
                while ((line = br.readLine()) != null)
                {
                    line = URLDecoder.decode(line, "utf-8");//解码utf-8格式
                    sb.append(line);
                }

                return "success" + sb.toString();
            }
            else
            {
                // Starts with "fail", so a 404 reaches the fail listener as
                // "ResponseCode==404&ResponseMessage==" followed by the server's message.
                return "failResponseCode==" + conn.getResponseCode() + "&ResponseMessage==" + conn.getResponseMessage();
            }
        }
        catch (Exception e)
        {
            return "fail" + e.toString();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }


    @Override
    public void onPostExecute(String s)
    {
        if (s.startsWith("success"))
        {
            if (successCallback != null)
                successCallback.onSuccess(s.substring("success".length()));
        }
        else
        {
            if (failCallback != null)
                failCallback.onFail(s.substring("fail".length()));
        }
        super.onPostExecute(s);
    }

}
