/*
 * Checks and unpacks the signed reply to the identity and company data submission sent after a
 * video check. The MAC of the reply's data field is recomputed with the key passed in and compared
 * with macValue; on a match the data is DES-decrypted and URL-decoded into a JSON result. Return
 * code 1002 stores a new second verify code on the activity and opens manual audit; any other
 * code, a MAC mismatch or any exception finishes the screen.
 */
package app.idcard.photo;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import app.upload.HttpClient;
import com.tellafen.identity.util.SHA256;
import com.tellafen.identity.wk.activity.CheckVideoActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CheckVideoMacSuccessCallback implements HttpClient.RequestSuccessListener {

    public final CheckVideoActivity activity;
    /**
     * The same key the request builder used to sign its submission, so the reply's MAC can be
     * recomputed here.
     */
    public final String macKey;

    public CheckVideoMacSuccessCallback(CheckVideoActivity activity, String macKey) {

        this.activity = activity;
        this.macKey = macKey;
    }

    @Override
    public void onSuccess(String json) {

        // Closed before parsing so the dialog goes away whichever branch follows.
        activity.progressDialog.cancel();

        Log.e("wk", "onSuccess==" + json);

        try {

            JSONObject mainObj = new JSONObject(json);

            String macValue = mainObj.getString("macValue");

            // Lower-cased because equals is case-sensitive and macValue is compared in lower case.
            String genMac = SHA256.getHmacMd5Str(macKey, mainObj.getString("data")).toLowerCase();

            // only decrypt a response whose MAC matches
            if (genMac.equals(macValue)) {

                try {
                    String decodeData = URLDecoder.decode(MediaSessionCompat.decryptDes(mainObj.getString("data"), "aGViY2E="), "utf-8");

                    Log.e("wk", "decodeData==" + decodeData);

                    JSONObject dataObj = new JSONObject(decodeData);

                    String returnCode = dataObj.getString("returnCode");

                    // Only 1002 leads on to manual audit, carrying the replacement code; every
                    // other code shows the server's returnMessage and ends the screen.
                    if (returnCode.equals("1002")) {
                        activity.secondVerifyCode = dataObj.getString("secondVerifyCode");

                        CheckVideoActivity.openManualAudit(activity);
                    } else {
                        Toast.makeText(activity, dataObj.getString("returnMessage"), Toast.LENGTH_LONG).show();

                        activity.finish();
                    }
                } catch (Exception e) {

                    Log.e("wkException", e.toString());

                    activity.finish();
                }
            } else {

                Log.e("wk", "macValue mismatch");

                activity.finish();
            }
        } catch (Exception e) {

            Log.e("wkException", e.toString());

            activity.finish();
        }
    }
}
