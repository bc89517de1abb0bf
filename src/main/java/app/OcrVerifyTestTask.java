/*
 * Mirrors the OCR verification task for OCRMessageTestActivity: it sends name and ID number,
 * encrypted and signed with activity.sdkSecret, to activity.interfaceUrlBase and reports through
 * messageHandler. run posts message 4 before any network work and keeps the raw reply in
 * activity.pendingMessage. Replies "1" and "2" become messages 3 and 2; other replies are parsed
 * as JSON, checked against their MAC, and then either set activity.dialogMessage for message 5 or
 * hand returnUrl to a static helper on OCRMessageTestActivity.
 */
package app;

import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.OCRMessageTestActivity;
import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrVerifyTestTask implements Runnable {

    public final OCRMessageTestActivity activity;

    public OcrVerifyTestTask(OCRMessageTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject jsonObject;
        Message message = new Message();
        message.what = 4;
        activity.messageHandler.sendMessage(message);

        //以json格式组装请求参数
        jsonObject = new JSONObject();
        // If put fails, the exception is only logged and the request is still built from the
        // partial object.
        try {
            jsonObject.put("cert_name", activity.personName);
            jsonObject.put("cert_no", activity.idNumber);
            jsonObject.put("verifyModel", "10010");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            String data = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(jsonObject), "aGViY2E=");

            JSONObject params = new JSONObject();

            params.put("data", data);
            params.put("appId", activity.sdkKey);
            params.put("interfaceCode", "0002");
            params.put("codeType", HbTxConfig.codeType);
            // The MAC is taken over the encrypted data string with sdkSecret as the key; sdkKey
            // only travels as appId.
            params.put("macValue", SHA256.getHmacMd5Str(activity.sdkSecret, data).toLowerCase());

            jsonObject = null;
            String jsonString = HttpUtil.json_urlencode(params);
            activity.pendingMessage = HttpUtil.httpPost(activity.interfaceUrlBase, jsonString);


            // Plain "1" and "2" replies are matched before JSON parsing, so they never reach the
            // MAC check.
            if (activity.pendingMessage.equals("1")) {
                Message message3 = new Message();
                message3.what = 3;
                activity.messageHandler.sendMessage(message3);

            } else if (activity.pendingMessage.equals("2")) {
                Message message2 = new Message();
                message2.what = 2;
                activity.messageHandler.sendMessage(message2);
            } else {
                JSONObject jsonObject0 = new JSONObject(activity.pendingMessage);
                String returnMacValue = jsonObject0.getString("macValue");
                String returnMacData = jsonObject0.getString("data");
                String returnMacValue1 = SHA256.getHmacMd5Str(activity.sdkSecret, returnMacData).toLowerCase();
                // On a MAC mismatch the task stops after message 5 and never looks at the reply's
                // returnCode.
                if (returnMacValue1.equals(returnMacValue)) {
                    returnMacData = MediaSessionCompat.decryptDes(jsonObject0.getString("data"), "aGViY2E=");
                    String sss = URLDecoder.decode(returnMacData, "utf-8");
                    jsonObject = new JSONObject(sss);


                } else {
                    message = new Message();
                    message.what = 5;
                    activity.dialogMessage = "安全性检验失败";
                    activity.messageHandler.sendMessage(message);
                    return;
                }

                String returnCode = jsonObject.getString("returnCode");

                // Anything but 0000 is treated as failure, with the server's returnMessage shown
                // via message 5.
                if (!returnCode.equals("0000")) {

                    message = new Message();

                    message.what = 5;

                    activity.dialogMessage = jsonObject.getString("returnMessage");

                    activity.messageHandler.sendMessage(message);

                } else {


                    String returnUrl = jsonObject.getString("returnUrl");

                    OCRMessageTestActivity.startAlipayAuth(activity, returnUrl);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, such as an unparseable reply or a missing key, report message 2.
            message = new Message();
            message.what = 2;
            activity.messageHandler.sendMessage(message);
        }

    }
}
