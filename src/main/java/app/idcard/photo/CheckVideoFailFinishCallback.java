/*
 * Handles a failed request from the video check screen by closing the progress dialog, logging the
 * error and finishing the screen, without showing the error to the user.
 */
package app.idcard.photo;

import android.util.Log;

import app.upload.HttpClient;
import com.tellafen.identity.wk.activity.CheckVideoActivity;

public class CheckVideoFailFinishCallback implements HttpClient.RequestFailListener {

    public final CheckVideoActivity activity;

    public CheckVideoFailFinishCallback(CheckVideoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFail(String error) {

        activity.progressDialog.cancel();

        Log.e("wk", "onFail==" + error);

        activity.finish();
    }
}
