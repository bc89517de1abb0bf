/*
 * Launches the camera to capture a licence photo into a new file under the activity's licence
 * directory, stores that file path on the activity, starts the capture with request code 0 and
 * closes the choice popup.
 */
package app.idcard.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.common.AppUtils;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

import java.io.File;

public class TakePhotoClickListener implements View.OnClickListener {

    public final CompanyDataAuthActivity activity;

    public TakePhotoClickListener(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File dir = new File(activity.licenseDir);

        // The directory is created beforehand so the camera app has an existing folder to write
        // the file into.
        if (!dir.exists()) {

            dir.mkdirs();
        }

        // The millisecond timestamp makes each capture a new file, e.g. licenseDir + "/" +
        // currentTimeMillis + licenseFileName.
        activity.licensePath = activity.licenseDir + File.separator + System.currentTimeMillis() + activity.licenseFileName;

        Uri uri = Uri.fromFile(new File(activity.licensePath));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.toShareableUri(activity.getApplicationContext(), uri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        activity.startActivityForResult(intent, 0);

        activity.popupWindow.dismiss();

        activity.popupLayout.clearAnimation();
    }
}
