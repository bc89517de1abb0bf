/*
 * Switches the camera screen to result mode on the UI thread. It hides the preview, the crop frame
 * and the option bar, then shows the crop view and the result layout with the captured bitmap in
 * the crop view.
 */
package app.camera.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.tellafen.identity.cam.camera.CameraActivity;

/**
 * 显示裁剪结果
 */
public class ShowCropResultTask implements Runnable {
	public final CameraActivity activity;
	
	public ShowCropResultTask(CameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// The crop view is sized to the crop frame, so the result appears at the frame's
		// dimensions.
		activity.cropView.setLayoutParams(new LinearLayout.LayoutParams (activity.cropImage.getWidth(), activity.cropImage.getHeight()));
		activity.cropImage.setVisibility(View.GONE);
		activity.cameraPreview.setVisibility(View.GONE);
		activity.optionBar.setVisibility(View.GONE);
		activity.cropView.setVisibility(View.VISIBLE);
		activity.resultLayout.setVisibility(View.VISIBLE);
		activity.cropBottomView.setText("");
		activity.cropView.setImageBitmap(activity.capturedBitmap);
	}
	
}
