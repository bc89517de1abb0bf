/*
 * Sends one signed JSON request to the configured interface URL and returns the reply after
 * checking it and decoding it. send builds the data field, raw or encrypted depending on the URL,
 * and signs it with macKey. It then posts the request on a worker thread and blocks in join until
 * that thread ends. The thread recomputes the reply's MAC with the same key, decodes the data, and
 * writes the result both into a per-call array and into the static result field that all instances
 * share.
 */
package app.api;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import app.StringResources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceClient {
    /**
     * Holds the last reply that passed the MAC check, across all instances; a failed call leaves
     * the earlier value in place.
     */
    public static JSONObject result;
    public Context context;

    public InterfaceClient(Context context) {
        this.context = context;
    }

    /**
     * 接口地址以"interfaces"结尾时data不做额外编码
     * @param datajson 发出去的json数据
     * @param macKey 计算macValue的密钥
     * @param mobile 作为appId发送
     * @return JSONObject data数据对象
     */
    public JSONObject send(final JSONObject datajson, final String macKey, final String mobile)
            throws UnsupportedEncodingException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final String url = context.getResources().getString(StringResources.interface_url_base);

        // With a "interfaces" URL the data is raw JSON; otherwise it is URL-encoded and then
        // passed through encryptDes, and the reply goes through decryptDes.
        String data = url.endsWith("interfaces")
                ?datajson.toString()
                :MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(datajson), "aGViY2E=");
        JSONObject request = new JSONObject();
        request.put("data", data);
        request.put("appId", mobile);
        request.put("interfaceCode", "1003"); // 接口码
        request.put("codeType", "SHA256"); // mac算法
        // The MAC covers the data string exactly as it is sent, after any encryption.
        request.put("macValue", SHA256.getHmacMd5Str(macKey, data).toLowerCase()); // macValue小写
        final String post = HttpUtil.json_urlencode(request);

        // A one-element array is used because the anonymous Runnable can capture only effectively
        // final locals; the thread fills slot 0 and send reads it after join.
        final JSONObject[] reply = new JSONObject[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.httpPost(url, post);
                    JSONObject o = new JSONObject(result);
                    String serverMacValue = o.getString("macValue"); // 服务器Mac值
                    // The MAC is checked over the reply data as received, before decryption or URL
                    // decoding.
                    String Mac = SHA256.getHmacMd5Str(macKey, o.getString("data")).toLowerCase(); // 客户端Mac值
                    // The server value is compared as sent, so an uppercase server MAC fails here
                    // and leaves reply[0] null.
                    if (!Mac.equals(serverMacValue)) {
                        return;
                    }

                    String dataEncode = url.endsWith("interfaces")
                            ?o.getString("data")
                            :MediaSessionCompat.decryptDes(o.getString("data"), "aGViY2E=");
                    String dataResult = URLDecoder.decode(dataEncode, "utf-8");
                    reply[0] = new JSONObject(dataResult);
                    InterfaceClient.result = reply[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        // join makes the thread's write to reply[0] visible here; if the caller is interrupted
        // while waiting, InterruptedException propagates and the post keeps running.
        t.join();

        // The reply is held per call. After a MAC mismatch or an exception this returns null.
        return reply[0];
    }
}
