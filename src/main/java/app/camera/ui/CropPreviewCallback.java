/*
 * Turns one camera preview frame into a cropped bitmap for the activity. A background thread
 * converts the frame's NV21 bytes to JPEG, decodes them, and crops the result to the area the
 * on-screen crop frame covers. It stores the crop in the activity's capturedBitmap and then posts
 * ShowCropResultTask to the UI thread to display it.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.tellafen.identity.cam.camera.CameraActivity;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪预览图像回调。
 */
public class CropPreviewCallback implements Camera.PreviewCallback 
{
	public final CameraActivity activity;	

	public CropPreviewCallback(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {		
		final Camera.Size previewSize = camera.getParameters().getPreviewSize();
		// Preview is stopped as soon as a frame arrives, before the slow conversion starts on its
		// own thread.
		camera.stopPreview();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 1. 转换成位图
				int width = previewSize.width;
				int height = previewSize.height;
				Bitmap bitmap = null;
				YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
				ByteArrayOutputStream outputstream = new ByteArrayOutputStream(data.length);
				if (yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputstream)) {
					byte[] jpegData = outputstream.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
				}				
				// 2.裁剪
				float leftWidth = activity.cropLeftView.getWidth();
				float topHeight = activity.cropImage.getTop();
				float rightWidth = activity.cropImage.getRight() + leftWidth;
				float bottomHeight = activity.cropImage.getBottom();
				// View edges are turned into fractions of the preview view and then scaled to
				// bitmap pixels. For example, a 100 px left margin on a 1000 px wide preview gives
				// 0.1, so x is 128 on a 1280 px wide frame.
				float leftWidthPer = leftWidth / activity.cameraPreview.getWidth();
				float topHeightPer = topHeight / activity.cameraPreview.getHeight();				
				float rightWidthPer = rightWidth / activity.cameraPreview.getWidth();
				float bottomHeightPer = bottomHeight / activity.cameraPreview.getBottom();				
				int x = (int) (bitmap.getWidth() * leftWidthPer);
				int y = (int) (bitmap.getHeight() * topHeightPer);
				int wp = (int) (bitmap.getWidth() * (rightWidthPer - leftWidthPer));
				int hp = (int) (bitmap.getHeight() * (bottomHeightPer - topHeightPer));
				// The crop runs off the UI thread, so the result is handed over through the
				// activity field and shown by the posted task.
				activity.capturedBitmap = Bitmap.createBitmap(bitmap, x, y, wp, hp);
				activity.runOnUiThread(new ShowCropResultTask(activity));
			}
		}).start();
	}
}
