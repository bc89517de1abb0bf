/*
 * Wraps an UploadBlzlActivity; FolderPermissionListener and FileSelectListener reach the activity
 * and its fileParams through it.
 */
package app.flutter.handler.page;

import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import app.flutter.handler.contract.UploadBlzlPermissionContract;

public class UploadBlzlPermissionHolder implements UploadBlzlPermissionContract {

    public final UploadBlzlActivity activity;

    public UploadBlzlPermissionHolder(UploadBlzlActivity activity) {
        this.activity = activity;
    }
}
