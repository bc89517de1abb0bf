/*
 * Checks and decodes the reply to a living photo confirmation, then routes on its return code. The
 * data field's MAC is recomputed with the supplied key and compared with macValue; on a match the
 * data is URL-decoded, after DES decryption unless the activity's base address ends in
 * "interfaces". Codes 1003 and 1004 show the server's message and finish; any other code opens the
 * result screen with the decoded JSON and the activity type. A mismatch shows a security check
 * failure toast, and any exception finishes the screen.
 */
package app.idcard.photo;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import app.upload.HttpClient;
import com.tellafen.identity.util.SHA256;
import com.tellafen.identity.wk.activity.AuthMsgActivity;
import com.tellafen.identity.wk.activity.ConfirmLivingPhotoActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ConfirmLivingPhotoNoTypeCallback implements HttpClient.RequestSuccessListener {

    public final ConfirmLivingPhotoActivity activity;
    public final String macKey;

    public ConfirmLivingPhotoNoTypeCallback(ConfirmLivingPhotoActivity activity, String macKey) {

        this.activity = activity;
        this.macKey = macKey;
    }

    @Override
    public void onSuccess(String json) {

        // Closed first so the dialog disappears on every outcome below.
        activity.progressDialog.cancel();

        Log.e("wk", "onSuccess==" + json);

        try {

            JSONObject mainObj = new JSONObject(json);

            String macValue = mainObj.getString("macValue");

            String genMac = SHA256.getHmacMd5Str(macKey, mainObj.getString("data")).toLowerCase();

            // only decrypt a response whose MAC matches
            if (genMac.equals(macValue)) {

                try {
                    // a plain request (address ending in "interfaces") gets a plain reply
                    String decodeData = URLDecoder.decode(activity.baseUrl.endsWith("interfaces") ? mainObj.getString("data")
                            : MediaSessionCompat.decryptDes(mainObj.getString("data"), "aGViY2E="), "utf-8");

                    Log.e("wk", "decodeData==" + decodeData);

                    JSONObject dataObj = new JSONObject(decodeData);

                    String returnCode = dataObj.getString("returnCode");

                    // Only 1003 and 1004 count as rejection; any other code, including an unknown
                    // one, goes on to the result screen.
                    if (returnCode.equals("1003") || returnCode.equals("1004")) {
                        Toast.makeText(activity, dataObj.getString("returnMessage"), Toast.LENGTH_LONG).show();

                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, AuthMsgActivity.class);

                        // The result screen gets the whole decoded object as a string under
                        // jbResult; unlike ConfirmLivingPhotoSuccessCallback, no ITT_MODEL is
                        // added.
                        intent.putExtra("jbResult", dataObj.toString());
                        intent.putExtra("ITT_TYPE", activity.type);

                        activity.startActivity(intent);

                        // Finishing after starting the result screen takes this screen out of the
                        // back stack.
                        activity.finish();
                    }
                } catch (Exception e) {

                    Log.e("wkException", e.toString());

                    activity.finish();
                }
            } else {
                // Unlike the other MAC-checking callbacks, a mismatch here is reported to the user
                // as a failed security check before the screen closes.
                Toast.makeText(activity, "安全性检验失败", Toast.LENGTH_LONG).show();

                activity.finish();
            }
        } catch (Exception e) {

            Log.e("wkException", e.toString());

            activity.finish();
        }
    }
}
