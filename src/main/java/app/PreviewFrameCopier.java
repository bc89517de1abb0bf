/*
 * Copies each camera preview frame into the shared FaceLiveActivity.previewBuffer.
 */
package app;

import android.hardware.Camera;

import com.tellafen.identity.FaceLiveActivity;

public class PreviewFrameCopier implements Camera.PreviewCallback {

    public final FaceLiveActivity activity;

    public PreviewFrameCopier(FaceLiveActivity activity) {
        this.activity = activity;
    }

    // Called as preview frames are displayed.
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // previewBuffer must hold at least data.length bytes, or arraycopy throws; each frame
        // overwrites the last.
        System.arraycopy(data, 0, activity.previewBuffer, 0, data.length);
    }

}
