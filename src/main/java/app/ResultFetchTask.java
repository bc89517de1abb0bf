/*
 * Fetches a result over HTTP for ZMSdkEndActivity by posting the payload to interfaceUrlBase. It
 * checks the response's macValue against a keyed digest of its data field, and only when they
 * match does it decrypt and URL-decode data into activity.resultJson.
 */
package app;

import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.ZMSdkEndActivity;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;
import java.security.MessageDigest;

import org.json.JSONObject;

public class ResultFetchTask implements Runnable {

    public final ZMSdkEndActivity activity;
    public final String payload;

    public ResultFetchTask(ZMSdkEndActivity activity, String payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            String response = HttpUtil.httpPost(activity.interfaceUrlBase, payload);
            JSONObject jsonObject = new JSONObject(response);
            String mac = jsonObject.getString("macValue");
            // 校验 MAC 后再解密数据
            String expected = SHA256.getHmacMd5Str(activity.appMacKey, jsonObject.getString("data")).toLowerCase();
            // MessageDigest.isEqual compares the lower-cased expected digest with macValue as
            // UTF-8 bytes; a mismatch leaves resultJson untouched.
            if (MessageDigest.isEqual(expected.getBytes("utf-8"), mac.getBytes("utf-8"))) {
                String res = URLDecoder.decode(MediaSessionCompat.decryptDes(jsonObject.getString("data"), "aGViY2E="), "utf-8");
                activity.resultJson = new JSONObject(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
