/*
 * Background task that runs the corporate second verification once the person check has passed. It
 * parses corpInfo.personAuthResult, and continues only when returnCode is 0000 and
 * secondVerifyCode is non-empty. It then compresses the license bitmap and builds a payload of the
 * corporate and bank fields taken from the activity. That payload is transformed and signed as in
 * the other verify tasks and posted under interface code 20001. The reply is parsed only when its
 * MAC matches; otherwise, or on any exception, null is returned.
 */
package app.corp.handler;

import android.text.TextUtils;
import android.util.Base64;

import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.corp.context.CorpActivity;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.StringResources;
import app.common.AppUtils;
import app.task.BackgroundTask;
import app.task.ProgressPublisher;

public class SecondVerifyTask implements BackgroundTask {

    public final CorpActivity activity;

    public SecondVerifyTask(CorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object run(ProgressPublisher callback, Object[] params) {
        String appId = activity.getString(StringResources.interface_appID);
        String appMacKey = activity.getString(StringResources.interface_appMacKey);
        JSONObject resultJSON = null;
        try {
            if (activity.corpInfo != null) {
                // getString throws when either key is absent, which lands in the catch and yields
                // null.
                JSONObject json = new JSONObject(activity.corpInfo.personAuthResult);
                String returnCode = json.getString("returnCode");
                String secondVerifyCode = json.getString("secondVerifyCode");
                // An empty returnCode or secondVerifyCode, or any code other than 0000, stops here
                // without a request.
                if (!TextUtils.isEmpty(returnCode) && !TextUtils.isEmpty(secondVerifyCode)) {
                    if ("0000".equals(returnCode)) {
                        // 80 * 1024 = 81920 is passed as the size argument to
                        // AppUtils.compressToSize; the bytes are then Base64-encoded with DEFAULT
                        // flags, which insert line breaks.
                        byte [] data = AppUtils.compressToSize(activity.licenseBitmap, 80 * 1024);
                        String license = Base64.encodeToString(data, Base64.DEFAULT);

                        JSONObject jsonData = new JSONObject();
                        jsonData.put("verifyModel", "20001");
                        jsonData.put("corpname", activity.corpName);
                        jsonData.put("uscc", activity.uscc);
                        jsonData.put("occ", activity.occ);
                        jsonData.put("bankaccount", activity.bankAccount);
                        jsonData.put("accountname", activity.accountName);
                        jsonData.put("bankname", activity.bankName);
                        jsonData.put("bankbranch", activity.bankBranch);
                        jsonData.put("bankcode", activity.bankCode);
                        jsonData.put("bankType", activity.bankType);
                        jsonData.put("license", "20001");
                        // Carries the secondVerifyCode read from the person result into this
                        // corporate request.
                        jsonData.put("secondPersonVerifyCode", secondVerifyCode);
                        String data2 = HttpUtil.json_urlencode(jsonData);

                        data2 = AppUtils.decrypt(data2);
                        // The MAC covers only the transformed data string, lowercased to match the
                        // form checked on replies.
                        String macValue = SHA256.getHmacMd5Str(appMacKey, data2).toLowerCase();

                        JSONObject jsonMsg = new JSONObject();
                        jsonMsg.put("data", data2);
                        jsonMsg.put("appId", appId);
                        jsonMsg.put("interfaceCode", "20001");
                        jsonMsg.put("codeType", HbTxConfig.codeType);
                        jsonMsg.put("macValue", macValue);
                        // The license is added to the envelope after macValue is computed, so it
                        // lies outside the MAC and is URL-encoded along with the other envelope
                        // fields.
                        jsonMsg.put("license", license);
                        String param = HttpUtil.json_urlencode(jsonMsg);

                        String str = AppUtils.postForm(activity.getString(StringResources.interface_url_base), param);
                        // Parsing happens only for a non-blank response whose recomputed MAC over
                        // the data field equals the returned macValue.
                        if (!AppUtils.isBlank(str)) {
                            JSONObject buffer = new JSONObject(str);
                            String macV = buffer.getString("macValue");
                            String macV1 = SHA256.getHmacMd5Str(appMacKey, buffer.getString("data")).toLowerCase();

                            if (macV1.equals(macV)) {
                                // macValue 校验通过后再解析返回数据
                                String data4 = buffer.getString("data");
                                // The verified data is passed through AppUtils.encrypt and then
                                // URL-decoded as UTF-8 before it is parsed as JSON.
                                data4 = AppUtils.encrypt(data4);
                                data4 = URLDecoder.decode(data4, "utf-8");
                                resultJSON = new JSONObject(data4);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers every failure path: no corpInfo, a failed person result, a blank reply, a
        // MAC mismatch or an exception.
        return resultJSON;
    }
}
