/*
 * Reads the random number (readNum) and record id from the manual audit reply, stores both on the
 * activity and displays the number with its characters spaced out. A missing field or bad JSON
 * shows the same fetch-failed toast as ManualAuditFailCallback but, unlike it, also finishes the
 * screen.
 */
package app.idcard.photo;

import android.util.Log;
import android.widget.Toast;

import app.upload.HttpClient;
import com.tellafen.identity.wk.activity.ManualAuditActivity;

import org.json.JSONObject;

public class ManualAuditSuccessCallback implements HttpClient.RequestSuccessListener {

    public final ManualAuditActivity activity;

    public ManualAuditSuccessCallback(ManualAuditActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {

        activity.loadingDialog.cancel();

        Log.e("wk", "onSuccess==" + json);

        try {

            JSONObject mainObj = new JSONObject(json);

            // Both values are kept on the activity so later steps of the audit can read them.
            activity.placeholderText = mainObj.getString("readNum");

            activity.recordId = mainObj.getString("id");

            // show the characters separated by single spaces
            String grouped = "";

            // For "4821" the loop yields "4 8 2 1": every character except the last gets a
            // trailing space, so the text never ends in a space; an empty value gives an empty
            // string.
            for (int i = 0; i < activity.placeholderText.length(); i++) {
                if (i == activity.placeholderText.length() - 1) {
                    grouped += activity.placeholderText.charAt(i);
                } else {
                    grouped += activity.placeholderText.charAt(i) + " ";
                }
            }

            activity.randomTextView.setText(grouped);
        } catch (Exception e) {

            Log.e("wkException", e.toString());

            Toast.makeText(activity, "获取随机数失败，请重新打开", Toast.LENGTH_LONG).show();

            activity.finish();
        }
    }
}
