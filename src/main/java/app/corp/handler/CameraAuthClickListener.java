/*
 * Launches the camera for the CorpAuthActivity to photograph into a new file under licenseDir. It
 * records that path in picPath for handling the result under request code 0, then closes the
 * picture-source popup.
 */
package app.corp.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;

import app.common.AppUtils;

import java.io.File;

public class CameraAuthClickListener implements View.OnClickListener {

    public final CorpAuthActivity activity;

    public CameraAuthClickListener(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(activity.licenseDir);
        // The directory is created first so the camera app has a location to write the image.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds sits between the directory and licenseFileName, giving
        // each capture a distinct path: licenseDir + separator + millis + licenseFileName.
        activity.picPath = activity.licenseDir + File.separator + System.currentTimeMillis() + activity.licenseFileName;
        Uri uri = Uri.fromFile(new File(activity.picPath));
        // From API 24 a raw file Uri cannot be handed to another app, so it is converted by
        // AppUtils.toShareableUri and the receiver is granted write access.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra("output", AppUtils.toShareableUri(activity.getApplicationContext(), uri));
            // FLAG_GRANT_WRITE_URI_PERMISSION
            intent.addFlags(2);
        } else {
            intent.putExtra("output", uri);
        }
        activity.startActivityForResult(intent, 0);
        activity.popupWindow.dismiss();
        activity.popupLayout.clearAnimation();
    }
}
