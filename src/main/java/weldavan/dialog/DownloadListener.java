/*
 * Handles the download row by asking for storage write permission through RxPermissions. It hands
 * the granted or denied answer to StoragePermissionCallback, which does the actual download.
 */
package weldavan.dialog;

import android.Manifest;
import android.view.View;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;
import weldavan.fragment.MoreDialogCallback;
import weldavan.fragment.StoragePermissionCallback;

import io.reactivex.internal.functions.Functions;

public class DownloadListener implements View.OnClickListener {
    public final MoreDialog dialog;
    public DownloadListener(MoreDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // 权限申请
        MoreDialogCallback listener = (MoreDialogCallback) dialog.listener;
        // The request is made only when the page sits in a PicAndVideoViewerActivity; in any other
        // host nothing is requested.
        if (listener.fragment.getActivity() instanceof PicAndVideoViewerActivity) {
            new RxPermissions((PicAndVideoViewerActivity) listener.fragment.getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                            new StoragePermissionCallback(listener)
                    , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
        // This runs at once, before the permission answer arrives. The callback holds the
        // fragment, not the dialog, so it still works afterward.
        dialog.dismiss();
    }
}
