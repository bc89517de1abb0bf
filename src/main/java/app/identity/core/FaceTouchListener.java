/*
 * On a touch release, this grabs the camera's latest preview frame and converts it from NV21 to
 * JPEG and then to a Bitmap. It rotates the bitmap upright, base64-encodes it, and passes it along
 * with all of the current intent's extras to the info page, then closes the live page. It reads
 * the preview buffer, its size and the camera id from the activity.
 */
package app.identity.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;

import com.tellafen.identity.AllMessageActivity;
import com.tellafen.identity.FaceLiveActivity;

import java.io.ByteArrayOutputStream;

/**
 * 点击人脸框：取当前预览帧作为活体头像（livehead），带上证件信息进入认证信息页。
 */
public class FaceTouchListener implements View.OnTouchListener {

    public final FaceLiveActivity activity;

    public FaceTouchListener(FaceLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift with an open camera does any work. Every event is consumed, including
        // the ignored ones.
        if (event.getAction() != MotionEvent.ACTION_UP || activity.camera == null) {
            return true;
        }
        int width = activity.previewWidth, height = activity.previewHeight;
        // previewBuffer must hold a full NV21 frame of previewWidth by previewHeight, or the
        // conversion fails.
        YuvImage image = new YuvImage(activity.previewBuffer, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // If decoding fails, the user stays on the page and can tap again.
        if (frame == null) {
            return true;
        }
        // 预览旋转了 90 度显示，头像按显示方向转正
        Matrix matrix = new Matrix();
        // The front camera needs 270 degrees and the back camera 90 to match the rotated preview.
        matrix.postRotate(activity.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        Bitmap head = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);

        Intent intent = new Intent(activity, AllMessageActivity.class);
        // Copying the incoming extras carries over the ID card data gathered earlier.
        intent.putExtras(activity.getIntent());
        intent.putExtra("livehead", MediaSessionCompat.bitmapToBase64(head));
        activity.startActivity(intent);
        // Finishing means pressing back does not return to the live capture page.
        activity.finish();
        return true;
    }
}
