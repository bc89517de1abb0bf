/*
 * Runs one signed request for AllMessageActivity and routes the outcome back through the
 * activity's dialogHandler or into a new HTSdkEndActivity screen. run first posts message 1,
 * resolves credentials, builds the request body, posts it with activity.postRequest, then checks
 * the reply's MAC before using its data. Whether the body goes out as plain JSON or DES-encoded
 * depends only on whether activity.baseUrl ends with "interfaces", and the same test picks how the
 * reply is read. The decoded reply is stored in activity.resultJson, which the activity shares
 * with this task; any exception ends in message 4.
 */
package app;

import android.content.Intent;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.tellafen.identity.AllMessageActivity;
import com.tellafen.identity.HTSdkEndActivity;
import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;

import org.json.JSONObject;

public class EndpointRequestTask implements Runnable {

    public final AllMessageActivity activity;
    /**
     * Request fields to send; serialized as given, or URL-encoded and DES-encrypted, depending on
     * the endpoint.
     */
    public final JSONObject params;

    public EndpointRequestTask(AllMessageActivity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            Message message = new Message();
            message.what = 1;
            activity.dialogHandler.sendMessage(message);
            String appId;
            // Credentials set on TxSDKActivity take precedence; an empty or null value falls back
            // to the string resource, decided separately for the id and the key.
            if (TextUtils.isEmpty(TxSDKActivity.appId)) {
                appId = activity.getString(StringResources.interface_appID);
            } else {
                appId = TxSDKActivity.appId;
            }
            String appMacKey;
            if (TextUtils.isEmpty(TxSDKActivity.appMacKey)) {
                appMacKey = activity.getString(StringResources.interface_appMacKey);
            } else {
                appMacKey = TxSDKActivity.appMacKey;
            }
            String data;
            if (activity.baseUrl.endsWith("interfaces")) {
                data = this.params.toString();
            } else {
                data = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(this.params), "aGViY2E=");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("appId", appId);
            jsonObject.put("interfaceCode", "0000");
            jsonObject.put("codeType", HbTxConfig.codeType);
            // The MAC is computed over data exactly as it will be sent, so in the encrypted case
            // it signs the ciphertext, not the JSON.
            jsonObject.put("macValue", SHA256.getHmacMd5Str(appMacKey, data).toLowerCase());

            String jsonString2 = HttpUtil.json_urlencode(jsonObject);
            String result = activity.postRequest(activity.baseUrl, jsonString2);
            JSONObject jsonObject2 = new JSONObject(result);
            // getString throws if macValue or data is missing, which lands in the catch and
            // reports message 4 instead of message 9.
            String macValue2 = jsonObject2.getString("macValue");
            String data2 = jsonObject2.getString("data");
            String hmacMd5Str2 = SHA256.getHmacMd5Str(appMacKey, data2).toLowerCase();
            if (hmacMd5Str2.equals(macValue2)) {
                if (activity.baseUrl.endsWith("interfaces")) {
                    data2 = jsonObject2.getString("data");
                } else {
                    data2 = MediaSessionCompat.decryptDes(jsonObject2.getString("data"), "aGViY2E=");
                }
                String resultURLDecoder = URLDecoder.decode(data2, "utf-8");
                // resultJson is set before returnCode is checked, so the activity holds the reply
                // even when the error branch runs.
                activity.resultJson = new JSONObject(resultURLDecoder);
                // Return codes 1003 and 1004 show returnMessage through message 9; any other code,
                // including one not listed here, opens the end screen.
                if (activity.resultJson.getString("returnCode").equals("1003") || activity.resultJson.getString("returnCode").equals("1004")) {
                    Message message1 = new Message();
                    message1.what = 9;
                    message1.obj = activity.resultJson.getString("returnMessage");
                    activity.dialogHandler.sendMessage(message1);
                } else {
                    Intent activityIntent = new Intent(activity, HTSdkEndActivity.class);
                    activityIntent.putExtra("picData", activity.liveHeadImage);
                    activityIntent.putExtra("idPicHead", activity.cardHeadImage);
                    activityIntent.putExtra("fullName", activity.fullName);
                    activityIntent.putExtra("cardNumber", activity.cardNumber);
                    activityIntent.putExtra("jbResult", activity.resultJson.toString());
                    activityIntent.putExtra("takeimg", AllMessageActivity.takeImg);
                    activityIntent.putExtra("takeimgBack", AllMessageActivity.takeImgBack);
                    activityIntent.putExtra("cardback", activity.cardBack);
                    activityIntent.putExtra("ITT_TYPE", activity.type);
                    // Only type 2 attaches corpInfo, so the end screen gets ITT_MODEL only in that
                    // mode.
                    if (activity.type == 2) {
                        activityIntent.putExtra("ITT_MODEL", activity.corpInfo);
                    }
                    activity.startActivity(activityIntent);
                }
            } else {
                Message message2 = new Message();
                message2.what = 9;
                message2.obj = "安全性检验失败";
                activity.dialogHandler.sendMessage(message2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message message3 = new Message();
            message3.what = 4;
            activity.dialogHandler.sendMessage(message3);
        }
    }
}
