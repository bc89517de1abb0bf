/*
 * Background task that sends a verification amount for the MoneyActivity's corporate record and
 * yields the verified reply as JSON. It reads appId and appMacKey from string resources and builds
 * a payload of verify model, money and corpInfo's secondVerifyCode. The payload is URL-encoded,
 * passed through AppUtils.decrypt and signed with SHA256.getHmacMd5Str, then posted in an envelope
 * with interface code 40001. The reply's data is parsed only after its MAC checks out.
 */
package app.corp.handler;

import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.corp.context.MoneyActivity;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.StringResources;
import app.common.AppUtils;
import app.task.BackgroundTask;
import app.task.ProgressPublisher;

public class MoneyVerifyTask implements BackgroundTask {

    public final MoneyActivity activity;
    public final String money;

    public MoneyVerifyTask(MoneyActivity activity, String money) {
        this.activity = activity;
        this.money = money;
    }

    @Override
    public Object run(ProgressPublisher callback, Object[] params) {
        // Credentials come from string resources here rather than from fields on the activity.
        String appId = activity.getString(StringResources.interface_appID);
        String appMacKey = activity.getString(StringResources.interface_appMacKey);
        JSONObject resultJSON = null;
        try {
            // No corpInfo means no request is sent and resultJSON stays null.
            if (activity.corpInfo != null) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("verifyModel", "20001");
                jsonData.put("money", money);
                jsonData.put("secondVerifyCode", activity.corpInfo.secondVerifyCode);
                String data2 = HttpUtil.json_urlencode(jsonData);

                data2 = AppUtils.decrypt(data2);
                // The MAC is taken over the transformed data string that goes into the envelope,
                // and lowercased like the value checked on replies.
                String macValue = SHA256.getHmacMd5Str(appMacKey, data2).toLowerCase();

                JSONObject jsonMsg = new JSONObject();
                jsonMsg.put("data", data2);
                jsonMsg.put("appId", appId);
                jsonMsg.put("interfaceCode", "40001");
                jsonMsg.put("codeType", HbTxConfig.codeType);
                jsonMsg.put("macValue", macValue);
                String param = HttpUtil.json_urlencode(jsonMsg);

                String str = AppUtils.postForm(activity.getString(StringResources.interface_url_base), param);
                // A blank or null response skips parsing, leaving resultJSON null.
                if (!AppUtils.isBlank(str)) {
                    JSONObject buffer = new JSONObject(str);
                    String macV = buffer.getString("macValue");
                    // The MAC is recomputed over the reply's data as received and must equal its
                    // macValue before the data is trusted for parsing.
                    String macV1 = SHA256.getHmacMd5Str(appMacKey, buffer.getString("data")).toLowerCase();

                    if (macV1.equals(macV)) {
                        // macValue 校验通过后再解析返回数据
                        String data4 = buffer.getString("data");
                        data4 = AppUtils.encrypt(data4);
                        data4 = URLDecoder.decode(data4, "utf-8");
                        resultJSON = new JSONObject(data4);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers every failure: no corpInfo, blank reply, MAC mismatch or an exception.
        return resultJSON;
    }
}
