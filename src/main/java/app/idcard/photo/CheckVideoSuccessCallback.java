/*
 * Handles the reply to the video check. The reply's secondVerifyCode is saved on the activity; for
 * activity type 2 a background thread then builds, encrypts and signs a submission of the
 * recognised ID card data plus the company details and posts it, with CheckVideoMacSuccessCallback
 * and CheckVideoFailFinishCallback handling the answer. Any other type goes straight to manual
 * audit. A reply that cannot be parsed is shown as a toast and the screen stays open.
 */
package app.idcard.photo;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import app.StringResources;
import app.identity.core.support.common.IdCardData;
import app.upload.HttpClient;
import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.util.SHA256;
import com.tellafen.identity.wk.activity.CheckVideoActivity;

import org.json.JSONObject;

public class CheckVideoSuccessCallback implements HttpClient.RequestSuccessListener {

    public final CheckVideoActivity activity;

    public CheckVideoSuccessCallback(CheckVideoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {

        activity.progressDialog.cancel();

        Log.e("wk", "onSuccess==" + json);

        try {

            JSONObject mainObj = new JSONObject(json);

            // Stored on the activity because the submission built below reads it back from there.
            activity.secondVerifyCode = mainObj.getString("secondVerifyCode");

            if (activity.type == 2) {

                // The dialog was closed above; it is shown again to cover the second request, and
                // the reply callbacks close it.
                activity.progressDialog.show();

                // submit the identity and company data, signed with the app's MAC key
                new Thread(() -> {

                    try {

                        // The full interface base address is used as is, unlike the bank list
                        // request, which trims the web-service path.
                        String url = activity.getResources().getString(StringResources.interface_url_base);

                        JSONObject dataObj = new JSONObject();

                        dataObj.put("verifyModel", "50001");
                        // The ID card fields are read from static IdCardData fields, so they must
                        // already be set when this thread runs.
                        dataObj.put("fullName", IdCardData.fullName);
                        dataObj.put("cardNumber", IdCardData.cardNumber);
                        dataObj.put("idCardStartDate", IdCardData.idCardStartDate);
                        dataObj.put("idCardEndDate", IdCardData.idCardEndDate);
                        dataObj.put("zjPicData", IdCardData.zjPicData);
                        dataObj.put("idPicTail", IdCardData.idPicTail);
                        dataObj.put("picData", IdCardData.picData);
                        dataObj.put("corpname", activity.corpInfo.corpName);
                        dataObj.put("uscc", activity.corpInfo.uscc);
                        dataObj.put("occ", activity.corpInfo.occ);
                        dataObj.put("bankaccount", activity.corpInfo.bankAccount);
                        dataObj.put("accountname", activity.corpInfo.accountName);
                        dataObj.put("bankType", activity.corpInfo.bankType);
                        dataObj.put("license", "50001");
                        dataObj.put("secondVerifyCode", activity.secondVerifyCode);

                        // The data object is URL-encoded as JSON and then DES-encrypted; the MAC
                        // below is computed over this ciphertext, so encryption must come first.
                        String data = MediaSessionCompat.encryptDes(MediaSessionCompat.jsonUrlEncode(dataObj), "aGViY2E=");

                        String appId = activity.getString(StringResources.interface_appID);
                        String macKey = activity.getString(StringResources.interface_appMacKey);

                        // The lower-cased MAC travels as macValue beside the encrypted data, and
                        // the same macKey is handed to the reply callback to verify the answer.
                        String macValue = SHA256.getHmacMd5Str(macKey, data).toLowerCase();

                        JSONObject requestObj = new JSONObject();

                        requestObj.put("data", data);
                        requestObj.put("appId", appId);
                        requestObj.put("interfaceCode", "50001");
                        requestObj.put("codeType", HbTxConfig.codeType);
                        requestObj.put("macValue", macValue);
                        requestObj.put("license", activity.corpInfo.license);

                        HttpClient.request(url, MediaSessionCompat.jsonUrlEncode(requestObj), new CheckVideoMacSuccessCallback(activity, macKey), new CheckVideoFailFinishCallback(activity));
                    } catch (Exception e) {

                        // Any failure while building or sending the request closes the dialog and
                        // finishes the screen.
                        activity.progressDialog.cancel();

                        Log.e("wkException", e.toString());

                        activity.finish();
                    }
                }).start();
            } else {

                // Types other than 2 skip the submission and go directly to manual audit.
                CheckVideoActivity.openManualAudit(activity);
            }
        } catch (Exception e) {

            Log.e("wkException", e.toString());

            // A parse error shows the exception text and leaves the screen open.
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
