/*
 * Landscape camera screen that shows a card guide frame, captures a preview frame, and then lets
 * the user pick four corners that are straightened into a rectangle. onCreate requests storage and
 * camera permissions and builds the views only once all of them are granted, either directly or
 * through onRequestPermissionsResult. The take button hands a one-shot preview frame to
 * CropPreviewCallback. The confirm button maps the corners chosen in CropOverlayView from view
 * coordinates to bitmap pixels, masks and cuts out that quadrilateral, warps it with a perspective
 * matrix and passes the result to EmblemSaver. onStart and onStop attach and detach the preview's
 * StillnessDetector from the accelerometer.
 */
package com.tellafen.identity.cam.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellafen.identity.cam.cropper.CropImageView;
import com.tellafen.identity.cam.cropper.CropOverlayView;

import app.identity.core.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.camera.ui.CropPreviewCallback;
import app.camera.ui.EmblemSaver;
import app.camera.ui.ShowOverlayTask;
import app.camera.ui.StillnessDetector;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * With takeType 0, or any value other than 1 or 2, the guide image keeps whatever the layout
     * sets.
     */
    public final static int defaultTakeType = 0;
    public CameraPreview cameraPreview;
    public ImageView cropImage;
    public ImageView flashImage;
    public View optionBar;
    public View cropContainer;
    public View resultLayout;
    public CropImageView cropView;
    public TextView cropBottomView;
    public FrameLayout optionLayout;
    public View cropLeftView;

    public Bitmap capturedBitmap;
    /**
     * Limits the manual-permission hint to one toast per permission result; it is reset to true
     * after each result.
     */
    public boolean showPermissionToast = true;

    /**
     * Read from the take_type extra: 1 selects the front guide image and 2 the back guide image.
     */
    public int takeType;

    /**
     * Both paths to this method in this class run it only after every requested permission is
     * granted. It sizes the crop area from the screen's shorter side.
     */
    public final void initCameraViews() {

        setContentView(LayoutRes.identity_activity_camera);

        takeType = getIntent().getIntExtra("take_type", defaultTakeType);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.cameraPreview = (CameraPreview) findViewById(IdRes.camera_preview);
        this.cropContainer = findViewById(IdRes.ll_camera_crop_container);
        this.cropImage = (ImageView) findViewById(IdRes.iv_camera_crop);
        this.flashImage = (ImageView) findViewById(IdRes.iv_camera_flash);
        this.optionBar = findViewById(IdRes.ll_camera_option);
        this.resultLayout = findViewById(IdRes.ll_camera_result);
        this.cropView = (CropImageView) findViewById(IdRes.crop_image_view);
        this.cropBottomView = (TextView) findViewById(IdRes.view_camera_crop_bottom);
        this.optionLayout = (FrameLayout) findViewById(IdRes.fl_camera_option);
        this.cropLeftView = findViewById(IdRes.view_camera_crop_left);

        // min and max are the short and long screen sides whatever the current orientation, which
        // matters because landscape is only requested on the line above.
        final int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        final int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The crop frame height is 75% of the short side, and its width keeps a 75:47 ratio; for a
        // 1080x1920 screen that gives 810 and (int)(60750/47f) = 1292.
        final int minWidth = (int)(min * 0.75);
        final int maxWidth = (int) (minWidth * 75 / 47f);

        LinearLayout.LayoutParams cropContainerParams = new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams cropImageParams = new LinearLayout.LayoutParams( maxWidth, minWidth);
        // Each option side panel gets half of what remains of the long side: (1920 - 1292) / 2 =
        // 314 in the same example.
        LinearLayout.LayoutParams cameraOptionParams = new LinearLayout.LayoutParams((int) ((max - maxWidth) / 2f), LinearLayout.LayoutParams.MATCH_PARENT);

        cropContainer.setLayoutParams(cropContainerParams);
        cropImage.setLayoutParams(cropImageParams);
        optionLayout.setLayoutParams(cameraOptionParams);
        switch (takeType) {
            case 1:
                cropImage.setImageResource(DrawableRes.camera_idcard_front);
                break;
            case 2:
                cropImage.setImageResource(DrawableRes.camera_idcard_back);
                break;
            default:

        }
        // ShowOverlayTask is posted to run 500 ms later on this thread's looper.
        new Handler().postDelayed(new ShowOverlayTask(this), 500);

        cameraPreview.setOnClickListener(this);
        flashImage.setOnClickListener(this);
        findViewById(IdRes.iv_camera_close).setOnClickListener(this);
        findViewById(IdRes.iv_camera_take).setOnClickListener(this);
        findViewById(IdRes.iv_camera_result_ok).setOnClickListener(this);
        findViewById(IdRes.iv_camera_result_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.camera_preview) {
            cameraPreview.focus();
        } else if (id == IdRes.iv_camera_close) {
            finish();
        } else if (id == IdRes.iv_camera_take) {
            // A disabled view takes no clicks, so tap-to-focus is blocked while the frame is being
            // captured.
            cameraPreview.setEnabled(false);
            CropPreviewCallback cropPreviewCallback = new CropPreviewCallback(this);
            // The callback is registered on the static camera held by MediaSessionCompat, not on
            // cameraPreview.camera.
            MediaSessionCompat.camera.setOneShotPreviewCallback(cropPreviewCallback);
        } else if (id == IdRes.iv_camera_flash) {
            // flashOn stays false when there is no camera or no flash mode, so the icon falls back
            // to the off image; any mode other than off, such as torch or auto, is switched to
            // off.
            boolean flashOn = false;
            Camera camera = cameraPreview.camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                String flashMode = parameters.getFlashMode();
                // cameras without a flash report no flash mode
                if (flashMode != null) {
                    if (flashMode.equals("off")) {
                        parameters.setFlashMode("torch");
                        cameraPreview.camera.setParameters(parameters);
                        flashOn = true;
                    } else {
                        parameters.setFlashMode("off");
                        cameraPreview.camera.setParameters(parameters);
                    }
                }
            }
            flashImage.setImageResource(flashOn ? DrawableRes.camera_flash_on : DrawableRes.camera_flash_off);
        } else if (id == IdRes.iv_camera_result_ok) {
            EmblemSaver emblemSaver = new EmblemSaver(this);
            CropOverlayView overlayView = cropView.overlayView;
            // Nothing happens until the overlay has a top-left corner, and the other three corners
            // are then read without a null check.
            if (overlayView.topLeftPoint != null) {
                // scale from the overlay's view coordinates to the bitmap's pixels
                float maxScale = Math.max(overlayView.bitmap.getWidth() * 1.0f / overlayView.getWidth(),
                        overlayView.bitmap.getHeight() * 1.0f / overlayView.getHeight());
                Log.e("stk", "maxScale=" + maxScale);
                // Each corner is shifted by the overlay's offset and multiplied by maxScale; with
                // a 2000x1500 bitmap in a 1000x800 view, maxScale is max(2.0, 1.875) = 2.0, so a
                // corner at (110,60) with offsets (10,20) maps to (200,80).
                Point topLeft = new Point((int) ((overlayView.topLeftPoint.x - overlayView.offsetX) * maxScale),
                        (int) ((overlayView.topLeftPoint.y - overlayView.offsetY) * maxScale));
                Point topRight = new Point((int) ((overlayView.topRightPoint.x - overlayView.offsetX) * maxScale),
                        (int) ((overlayView.topRightPoint.y - overlayView.offsetY) * maxScale));
                Point bottomLeft = new Point((int) ((overlayView.bottomLeftPoint.x - overlayView.offsetX) * maxScale),
                        (int) ((overlayView.bottomLeftPoint.y - overlayView.offsetY) * maxScale));
                Point bottomRight = new Point((int) ((overlayView.bottomRightPoint.x - overlayView.offsetX) * maxScale),
                        (int) ((overlayView.bottomRightPoint.y - overlayView.offsetY) * maxScale));
                Log.e("stk", "bitmapPoints=" + topLeft.toString() + " " + topRight.toString() + " "
                        + bottomRight.toString() + " " + bottomLeft.toString() + " ");

                // mask the bitmap with the selected quadrilateral
                Bitmap maskedBitmap = Bitmap.createBitmap(overlayView.bitmap.getWidth() + 1,
                        overlayView.bitmap.getHeight() + 1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(maskedBitmap);
                Paint paint = new Paint();
                Path path = new Path();
                path.moveTo(topLeft.x, topLeft.y);
                path.lineTo(topRight.x, topRight.y);
                path.lineTo(bottomRight.x, bottomRight.y);
                path.lineTo(bottomLeft.x, bottomLeft.y);
                path.close();
                // The path is filled first with the default opaque paint; SRC_IN then keeps source
                // pixels only where that fill lies, leaving everything else transparent.
                canvas.drawPath(path, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(overlayView.bitmap, 0f, 0f, paint);

                // The cut rectangle is the bounding box of the corners, taking the outer value on
                // each side; for example, top-left (200,80), top-right (900,100), bottom-right
                // (920,700) and bottom-left (180,690) give left 180, top 80, right 920 and bottom
                // 700.
                Rect rect = new Rect(Math.min(topLeft.x, bottomLeft.x), Math.min(topLeft.y, topRight.y),
                        Math.max(bottomRight.x, topRight.x), Math.max(bottomRight.y, bottomLeft.y));
                // A selection with zero width or height saves null instead of cutting a bitmap.
                if (rect.width() > 0 && rect.height() > 0) {
                    Bitmap cutBitmap = Bitmap.createBitmap(maskedBitmap, rect.left, rect.top, rect.width(), rect.height());

                    // corners of the quadrilateral inside the cut bitmap
                    Point cutTopLeft = new Point();
                    Point cutTopRight = new Point();
                    Point cutBottomLeft = new Point();
                    Point cutBottomRight = new Point();
                    // Each corner's place inside the cut bitmap comes from its distance to the
                    // rectangle's edges; in the example above, on a 740x620 cut, this gives
                    // top-left (20,0), top-right (720,20), bottom-left (0,610) and bottom-right
                    // (740,620).
                    cutTopLeft.x = topLeft.x > bottomLeft.x ? topLeft.x - bottomLeft.x : 0;
                    cutTopLeft.y = topLeft.y > topRight.y ? topLeft.y - topRight.y : 0;
                    cutTopRight.x = topRight.x > bottomRight.x ? rect.width() : rect.width() - Math.abs(bottomRight.x - topRight.x);
                    cutTopRight.y = topLeft.y > topRight.y ? 0 : Math.abs(topLeft.y - topRight.y);
                    cutBottomLeft.x = topLeft.x > bottomLeft.x ? 0 : Math.abs(topLeft.x - bottomLeft.x);
                    cutBottomLeft.y = bottomLeft.y > bottomRight.y ? rect.height() : rect.height() - Math.abs(bottomRight.y - bottomLeft.y);
                    cutBottomRight.x = topRight.x > bottomRight.x ? rect.width() - Math.abs(bottomRight.x - topRight.x) : rect.width();
                    cutBottomRight.y = bottomLeft.y > bottomRight.y ? rect.height() - Math.abs(bottomRight.y - bottomLeft.y) : rect.height();
                    Log.e("stk", cutBitmap.getWidth() + "x" + cutBitmap.getHeight());
                    Log.e("stk", "cutPoints=" + cutTopLeft.toString() + " " + cutTopRight.toString() + " "
                            + cutBottomRight.toString() + " " + cutBottomLeft.toString() + " ");

                    // stretch the quadrilateral onto the full rectangle
                    float cutWidth = cutBitmap.getWidth();
                    float cutHeight = cutBitmap.getHeight();
                    float[] src = {cutTopLeft.x, cutTopLeft.y, cutTopRight.x, cutTopRight.y,
                            cutBottomRight.x, cutBottomRight.y, cutBottomLeft.x, cutBottomLeft.y};
                    float[] dst = {0f, 0f, cutWidth, 0f, cutWidth, cutHeight, 0f, cutHeight};
                    Matrix matrix = new Matrix();
                    // Four point pairs give a perspective transform that sends the cut corners to
                    // the rectangle's corners, listed top-left, top-right, bottom-right,
                    // bottom-left in both arrays.
                    matrix.setPolyToPoly(src, 0, dst, 0, 4);
                    Bitmap resultBitmap = Bitmap.createBitmap(cutBitmap.getWidth(), cutBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas resultCanvas = new Canvas(resultBitmap);
                    // Concatenating the matrix makes everything drawn afterwards on resultCanvas
                    // go through that warp.
                    resultCanvas.concat(matrix);

                    int meshWidth = overlayView.meshWidth;
                    int meshHeight = overlayView.meshHeight;
                    int width = cutBitmap.getWidth();
                    int height = cutBitmap.getHeight();
                    // The vertex array holds (meshWidth + 1) * (meshHeight + 1) x,y pairs in
                    // row-major order, so a 10x10 mesh needs 242 floats.
                    float[] verts = new float[(meshHeight + 1) * (meshWidth + 1) * 2];
                    float cellWidth = (float) width / meshWidth;
                    float cellHeight = (float) height / meshHeight;
                    for (int row = 0; row <= overlayView.meshHeight; row++) {
                        for (int col = 0; col <= overlayView.meshWidth; col++) {
                            // index = 2 * col + 2 * (meshWidth + 1) * row, so with meshWidth 10
                            // the point at row 1, col 0 starts at 22.
                            int index = col * 2 + (overlayView.meshWidth + 1) * 2 * row;
                            // The vertices form an even grid over the whole cut bitmap, so the
                            // mesh adds no distortion of its own and only the matrix warps the
                            // image.
                            verts[index] = col * cellWidth;
                            verts[index + 1] = row * cellHeight;
                        }
                    }
                    resultCanvas.drawBitmapMesh(cutBitmap, meshWidth, meshHeight, verts, 0, null, 0, null);
                    emblemSaver.save(resultBitmap);
                } else {
                    emblemSaver.save(null);
                }
            }
        } else if (id == IdRes.iv_camera_result_cancel) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Storage read, storage write and camera are all checked, and only the missing ones are
        // requested.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            // initCameraViews now waits for onRequestPermissionsResult, which does not check the
            // request code 19; until then no content view is set.
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 19);
        } else {
            initCameraViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as failure.
        boolean success = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // The hint toast is shown only for a denied permission for which
                // shouldShowRequestPermissionRationale returns false, as it does after the user
                // has asked not to be asked again, and at most once per callback.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) &&
                        showPermissionToast) {
                    Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                    showPermissionToast = false;
                }
                success = false;
            }
        }

        showPermissionToast = true;

        if (success) {
            initCameraViews();
        } else {
            // Any denial closes the screen.
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // cameraPreview is still null when permissions were pending in onCreate, because
        // initCameraViews has not run yet, so the detector setup is skipped.
        if (cameraPreview != null && cameraPreview.stillnessDetector != null) {
            // reset the detector state and listen to the sensor again
            StillnessDetector detector = cameraPreview.stillnessDetector;
            detector.state = 0;
            detector.stillPending = false;
            detector.lastX = 0;
            detector.lastY = 0;
            detector.lastZ = 0;
            detector.sensorManager.registerListener(detector, detector.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraPreview != null && cameraPreview.stillnessDetector != null) {
            StillnessDetector detector = cameraPreview.stillnessDetector;
            // Unregistering here pairs with the registration in onStart, so the accelerometer is
            // not listened to while the screen is stopped.
            detector.sensorManager.unregisterListener(detector, detector.accelerometer);
        }
    }
}
