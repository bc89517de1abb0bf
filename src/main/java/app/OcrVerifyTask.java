/*
 * Sends a person's name and ID number for verification on behalf of OCRMessageActivity and reports
 * back through its mHandler. run posts message 4 first, then builds and DES-encrypts the request,
 * signs it with activity.secketKey, and stores the raw reply in activity.pendingText. Short
 * replies "1" and "2" map straight to messages 3 and 2; anything else is parsed, MAC-checked, and
 * either sets activity.errMessage for message 5 or passes returnUrl to a static helper on
 * OCRMessageActivity.
 */
package app;

import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.OCRMessageActivity;
import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrVerifyTask implements Runnable {

    public final OCRMessageActivity activity;

    public OcrVerifyTask(OCRMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject jsonObject;
        Message message = new Message();
        message.what = 4;
        activity.mHandler.sendMessage(message);

        //以json格式组装请求参数
        jsonObject = new JSONObject();
        // A JSONException here is only logged, so the request still goes out with whatever fields
        // were put before it.
        try {
            jsonObject.put("cert_name", activity.name);
            jsonObject.put("cert_no", activity.idnum);
            jsonObject.put("verifyModel", "10010");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            String data = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(jsonObject), "aGViY2E=");

            JSONObject params0 = new JSONObject();

            params0.put("data", data);
            params0.put("appId", activity.appId);
            params0.put("interfaceCode", "0002");
            params0.put("codeType", HbTxConfig.codeType);
            params0.put("macValue", SHA256.getHmacMd5Str(activity.secketKey, data).toLowerCase());

            // jsonObject is cleared here and later reused to hold the decoded reply.
            jsonObject = null;
            String jsonString0 = HttpUtil.json_urlencode(params0);
            activity.pendingText = HttpUtil.httpPost(activity.baseUrl, jsonString0);

            // The raw reply is checked for the bare strings "1" and "2" before any JSON parsing,
            // since neither is a JSON object.
            if (activity.pendingText.equals("1")) {
                Message message3 = new Message();
                message3.what = 3;
                activity.mHandler.sendMessage(message3);

            } else if (activity.pendingText.equals("2")) {
                Message message2 = new Message();
                message2.what = 2;
                activity.mHandler.sendMessage(message2);
            } else {
                JSONObject jsonObject0 = new JSONObject(activity.pendingText);
                String returnMacValue = jsonObject0.getString("macValue");
                String returnMacData = jsonObject0.getString("data");
                String returnMacValue1 = SHA256.getHmacMd5Str(activity.secketKey, returnMacData).toLowerCase();
                if (returnMacValue1.equals(returnMacValue)) {
                    returnMacData = MediaSessionCompat.decryptDes(jsonObject0.getString("data"), "aGViY2E=");
                    String sss = URLDecoder.decode(returnMacData, "utf-8");
                    jsonObject = new JSONObject(sss);
                } else {
                    message = new Message();
                    message.what = 5;
                    // errMessage is written before sending, so it is already set when message 5 is
                    // handled.
                    activity.errMessage = "安全性检验失败";
                    activity.mHandler.sendMessage(message);
                    return;
                }
                String returnCode = jsonObject.getString("returnCode");
                // Only returnCode 0000 counts as success; any other code shows returnMessage
                // through message 5.
                if (!returnCode.equals("0000")) {
                    message = new Message();
                    message.what = 5;
                    activity.errMessage = jsonObject.getString("returnMessage");
                    activity.mHandler.sendMessage(message);
                } else {
                    String returnUrl = jsonObject.getString("returnUrl");
                    OCRMessageActivity.openAlipayAuth(activity, returnUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed reply, reports message 2, the same as a reply of
            // "2".
            message = new Message();
            message.what = 2;
            activity.mHandler.sendMessage(message);
        }
    }
}
