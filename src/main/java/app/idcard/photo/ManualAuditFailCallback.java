/*
 * Handles a failed request on the manual audit screen: it closes the loading dialog, logs the
 * error and tells the user that fetching the random number failed and to reopen, while the screen
 * itself stays open.
 */
package app.idcard.photo;

import android.util.Log;
import android.widget.Toast;

import app.upload.HttpClient;
import com.tellafen.identity.wk.activity.ManualAuditActivity;

public class ManualAuditFailCallback implements HttpClient.RequestFailListener {

    public final ManualAuditActivity activity;

    public ManualAuditFailCallback(ManualAuditActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFail(String error) {

        activity.loadingDialog.cancel();

        Log.e("wk", "onFail==" + error);

        Toast.makeText(activity, "获取随机数失败，请重新打开", Toast.LENGTH_LONG).show();
    }
}
