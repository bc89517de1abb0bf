/*
 * Makes the camera preview visible again; run posts the change to the activity's UI thread, so the
 * task can be started from a thread other than the UI thread.
 */
package app.camera.ui;

import android.view.View;

import com.tellafen.identity.cam.camera.CameraActivity;

public class ShowOverlayTask implements Runnable {
	public final CameraActivity activity;

	public ShowOverlayTask(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.cameraPreview.setVisibility(View.VISIBLE);
			}
		});
	}
}
