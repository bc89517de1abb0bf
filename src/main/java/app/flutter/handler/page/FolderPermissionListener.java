/*
 * Handles the result of a permission request. When the result is true it opens a
 * SelectFileOrFolderDialog wired to FileSelectListener; otherwise it toasts permi_camera_storage.
 */
package app.flutter.handler.page;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;

import vip.upya.lib.sfof.SelectFileOrFolderDialog;

import io.reactivex.functions.Consumer;

public class FolderPermissionListener implements Consumer {

    public final UploadBlzlPermissionHolder holder;

    public FolderPermissionListener(UploadBlzlPermissionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object o) {
        // The emitted value must be a Boolean, or this cast throws.
        if ((Boolean) o) {
            // Passing this listener lets FileSelectListener reach the upload activity through
            // holder.holder.
            SelectFileOrFolderDialog dialog = new SelectFileOrFolderDialog(holder.activity, false, 3, new FileSelectListener(this));
            dialog.show();
        } else {
            MediaSessionCompat.showToast(holder.activity, R.string.permi_camera_storage);
        }
    }
}
