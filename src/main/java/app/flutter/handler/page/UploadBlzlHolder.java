/*
 * Wraps an UploadBlzlActivity so GalleryPermissionListener can open the picture picker from that
 * activity.
 */
package app.flutter.handler.page;

import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import app.flutter.handler.contract.UploadBlzlHolderContract;

public class UploadBlzlHolder implements UploadBlzlHolderContract {

    public final UploadBlzlActivity activity;

    public UploadBlzlHolder(UploadBlzlActivity activity) {
        this.activity = activity;
    }

}
