/*
 * Receives the answer to the storage permission request, which is true only when everything was
 * granted. It then either asks the PicAndVideoViewerActivity to download the fragment's current
 * item or shows the permission message as a toast.
 */
package weldavan.fragment;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;

import io.reactivex.functions.Consumer;

public class StoragePermissionCallback implements Consumer {
    public final MoreDialogCallback callback;
    public StoragePermissionCallback(MoreDialogCallback callback) {
        this.callback = callback;
    }
    @Override
    public void accept(Object isAllGranted) {
        // The item is read at the fragment's position when the answer arrives, not when the row
        // was tapped.
        if ((Boolean) isAllGranted) {
            ((PicAndVideoViewerActivity) callback.fragment.getActivity()).downloadItem(
                    callback.fragment.picOrVideo.getPicOrVideoList().get(callback.fragment.position)
            );
        } else {
            MediaSessionCompat.showToast(((PicAndVideoViewerActivity)
                    callback.fragment.getActivity()), R.string.permi_storage);
        }
    }
}
