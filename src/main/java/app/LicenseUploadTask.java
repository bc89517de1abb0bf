/*
 * Uploads a request carrying a company license for AllMessageActivity, signed with the app's MAC
 * key, and routes the reply through the activity's dialogHandler or into HTSdkEndActivity. Unlike
 * the other endpoint task, the body is always URL-encoded then DES-encrypted, the interface code
 * is 50001, and the license from activity.corpInfo rides in the outer envelope. The reply's MAC is
 * checked over its raw data before decryption, and the decoded reply goes into the shared
 * activity.resultJson. Any exception, including a missing corpInfo, ends in message 4.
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

public class LicenseUploadTask implements Runnable {

    public final AllMessageActivity activity;
    public final JSONObject params;

    public LicenseUploadTask(AllMessageActivity activity, JSONObject params) {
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
            // The payload is URL-encoded before encryption, and the reply is decrypted and then
            // URL-decoded, mirroring that order.
            String data = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(this.params), "aGViY2E=");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("appId", appId);
            jsonObject.put("interfaceCode", "50001");
            jsonObject.put("codeType", HbTxConfig.codeType);
            // The MAC covers only data; the license added next is sent alongside it but is not
            // part of the signed input.
            jsonObject.put("macValue", SHA256.getHmacMd5Str(appMacKey, data).toLowerCase());
            // activity.corpInfo must be non-null here; otherwise the NullPointerException skips
            // the request and the catch posts message 4.
            jsonObject.put("license", activity.corpInfo.license);
            String jsonString2 = HttpUtil.json_urlencode(jsonObject);
            String result = activity.postRequest(activity.baseUrl, jsonString2);
            JSONObject jsonObject2 = new JSONObject(result);
            String macValue2 = jsonObject2.getString("macValue");
            String data2 = jsonObject2.getString("data");
            // The comparison is against the lowercased local MAC and equals is case-sensitive, so
            // a reply whose macValue uses uppercase hex fails and shows message 9.
            String hmacMd5Str2 = SHA256.getHmacMd5Str(appMacKey, data2).toLowerCase();
            if (hmacMd5Str2.equals(macValue2)) {
                String resultURLDecoder = URLDecoder.decode(MediaSessionCompat.decryptDes(jsonObject2.getString("data"), "aGViY2E="),
                        "utf-8");
                activity.resultJson = new JSONObject(resultURLDecoder);
                // Codes 1003 and 1004 report returnMessage via message 9; every other code,
                // success or not, opens the end screen with resultJson attached.
                if (activity.resultJson.getString("returnCode").equals("1003") || activity.resultJson.getString("returnCode").equals("1004")) {
                    Message message1 = new Message();
                    message1.what = 9;
                    message1.obj = activity.resultJson.getString("returnMessage");
                    activity.dialogHandler.sendMessage(message1);
                } else {
                    Intent intent = new Intent(activity, HTSdkEndActivity.class);
                    intent.putExtra("picData", activity.liveHeadImage);
                    intent.putExtra("idPicHead", activity.cardHeadImage);
                    intent.putExtra("fullName", activity.fullName);
                    intent.putExtra("cardNumber", activity.cardNumber);
                    intent.putExtra("jbResult", activity.resultJson.toString());
                    intent.putExtra("takeimg", AllMessageActivity.takeImg);
                    intent.putExtra("takeimgBack", AllMessageActivity.takeImgBack);
                    intent.putExtra("cardback", activity.cardBack);
                    intent.putExtra("ITT_TYPE", activity.type);
                    // corpInfo is attached as ITT_MODEL only when type is 2.
                    if (activity.type == 2) {
                        intent.putExtra("ITT_MODEL", activity.corpInfo);
                    }
                    activity.startActivity(intent);
                }
            } else {
                Message message3 = new Message();
                message3.what = 9;
                message3.obj = "安全性检验失败";
                activity.dialogHandler.sendMessage(message3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message2 = new Message();
            message2.what = 4;
            activity.dialogHandler.sendMessage(message2);
        }
    }
}
