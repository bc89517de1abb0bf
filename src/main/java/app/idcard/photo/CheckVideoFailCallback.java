/*
 * Handles a failed request from the video check screen: it closes the progress dialog, logs the
 * error and shows the error text as a long toast, while the screen stays open.
 */
package app.idcard.photo;

import android.util.Log;
import android.widget.Toast;

import app.upload.HttpClient;
import com.tellafen.identity.wk.activity.CheckVideoActivity;

public class CheckVideoFailCallback implements HttpClient.RequestFailListener {

    public final CheckVideoActivity activity;

    public CheckVideoFailCallback(CheckVideoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFail(String error) {

        activity.progressDialog.cancel();

        Log.e("wk", "onFail==" + error);

        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }
}
