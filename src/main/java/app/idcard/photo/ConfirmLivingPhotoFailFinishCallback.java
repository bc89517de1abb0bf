/*
 * Failure handler for the living photo confirmation screen: the progress dialog is closed, the
 * error is logged and the screen is finished, with no message shown.
 */
package app.idcard.photo;

import android.util.Log;

import app.upload.HttpClient;
import com.tellafen.identity.wk.activity.ConfirmLivingPhotoActivity;

public class ConfirmLivingPhotoFailFinishCallback implements HttpClient.RequestFailListener {

    public final ConfirmLivingPhotoActivity activity;

    public ConfirmLivingPhotoFailFinishCallback(ConfirmLivingPhotoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFail(String error) {

        activity.progressDialog.cancel();

        Log.e("wk", "onFail==" + error);

        activity.finish();
    }
}
