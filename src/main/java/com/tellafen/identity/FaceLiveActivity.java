/*
 * Runs the live-face capture screen: onCreate reads the launch extras, sizes two stacked surfaces
 * and registers a holder callback. That callback opens the camera, sets a 640x480 NV21 preview
 * rotated 90 degrees and hands preview frames to a PreviewFrameCopier built with this activity.
 * The callback owns the camera: surfaceCreated opens it only while the field is null, and
 * surfaceDestroyed releases it and resets the field, so a recreated surface reopens it. The
 * handler turns message 6 into a timeout dialog whose button finishes the activity, and onResume
 * clears any such pending message.
 */
package com.tellafen.identity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.identity.model.CorpInfoModel;

import app.identity.core.FaceTouchListener;
import app.PreviewFrameCopier;
import app.IdRes;
import app.LayoutRes;

import java.io.IOException;
import java.util.List;

/**
 * 人脸检测
 */
public class FaceLiveActivity extends BaseActivity {

    /**
     * Fallback for the ITT_TYPE extra when the launching intent does not carry it.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * previewView shows the camera image; faceView is stacked above it with a translucent format
     * and receives touches.
     */
    public SurfaceView previewView, faceView;

    public Camera camera;
    /**
     * Sized in onCreate to two bytes per preview pixel, 640*480*2 = 614400 bytes, above the 460800
     * bytes an NV21 frame of that size takes at 12 bits per pixel.
     */
    public byte[] previewBuffer;
    /**
     * Set in surfaceChanged to map rotated preview coordinates onto the surface size.
     */
    public Matrix scaleMatrix;
    /**
     * Camera id passed to Camera.open; id 1 is tried unless the device reports exactly one camera.
     */
    public int cameraId = 1;
    /**
     * Preview size in the camera's landscape frame; with the 90-degree display rotation, width
     * runs along the screen height and height along the screen width.
     */
    public int previewWidth = 640, previewHeight = 480;
    /**
     * Set to true on every resume and on stops while the app is not in the foreground.
     */
    public boolean needsReset = true;
    public Toast toast;
    public Handler handler;
    public long startTime;
    public int type;


    public FaceLiveActivity() {
        scaleMatrix = new Matrix();
        // The no-argument Handler binds to the looper of the thread constructing it, which for an
        // activity is the main thread, so the dialog below is built on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 6:
                        AlertDialog.Builder builder = new AlertDialog.Builder(FaceLiveActivity.this);
                        builder.setTitle("通知");
                        builder.setMessage("认证超时，请重新认证");
                        // Not cancelable, so back or an outside tap cannot dismiss it; the only
                        // way out is the button, which finishes the activity.
                        builder.setCancelable(false);

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        builder.show();
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.facelive_activity);
        System.currentTimeMillis();



        Intent intent = getIntent();
        // ITT_TYPE selects the flow; value 2 additionally carries a CorpInfoModel under ITT_MODEL.
        type = intent.getIntExtra("ITT_TYPE", DEFAULT_VALUE);
        if (type == 2) {
            CorpInfoModel corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        }

        Bundle bundle;
        bundle = intent.getExtras();

        // A null or empty interface app ID selects the identity-card and photo keys; any other
        // value selects the MAC key.
        if (bundle.getString("interface_appID") == null
                || bundle.getString("interface_appID").equals("")) {
            bundle.getString("name");
            bundle.getString("num");
            bundle.getString("address");
            bundle.getString("sex");
            bundle.getString("nation");
            bundle.getString("birth");
            bundle.getString("cardhead");
            bundle.getString("takeimg");
            bundle.getString("takeimgBack");
            bundle.getString("cardback");
        } else {
            bundle.getString("interface_appMacKey");
            bundle.getString("interface_appMacKey");
        }

        previewView = (SurfaceView) findViewById(IdRes.sfv_preview);
        faceView = (SurfaceView) findViewById(IdRes.sfv_face);

        previewView.getHolder().addCallback(surfaceCallback);
        // Push-buffer surfaces are what Camera.setPreviewDisplay draws into on older Android
        // releases; newer ones set this type automatically.
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Putting faceView on top with a translucent pixel format lets whatever is drawn on it
        // overlay the live preview while untouched areas stay see-through.
        faceView.setZOrderOnTop(true);
        faceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        faceView.setOnTouchListener(new FaceTouchListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Keeps the 4:3 ratio in portrait: the preview width maps to screen height, so height =
        // 640 * screenWidth / 480; a 1080-pixel-wide screen gives 640*1080/480 = 1440 pixels.
        final int height = (int) ((float) (previewWidth * metrics.widthPixels) / previewHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                metrics.widthPixels, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        previewView.setLayoutParams(params);
        // Both surfaces share one params object, so the overlay covers exactly the preview area,
        // pinned to the top of the layout.
        faceView.setLayoutParams(params);

        // One reusable toast; the camera error paths only replace its text before showing it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        previewBuffer = new byte[previewWidth * previewHeight * 2];
        byte[] backBuffer = new byte[previewWidth * previewHeight * 2];

        TextView textView = (TextView) findViewById(IdRes.tv_fragment_face_notice);
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Width and height are divided by the swapped preview dimensions because of the
            // 90-degree rotation: a 1080x1440 surface gives 1080/480 = 2.25 and 1440/640 = 2.25.
            scaleMatrix.setScale(1.0f * width / previewHeight, (float) height / previewWidth);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Prevents opening the camera a second time if the surface is recreated while the
            // camera is still held.
            if (camera != null) {
                return;
            }
            // Without camera permission the user gets a toast and no camera is opened, leaving
            // camera null.
            if (checkPermission("android.permission.CAMERA", Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                toast.setText("摄像头权限未打开，请打开后再试");
                toast.show();
                return;
            }
            // With a single camera only id 0 exists, so the id becomes CAMERA_FACING_BACK, whose
            // value is 0.
            if (Camera.getNumberOfCameras() == 1) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            // Camera.open throws when the camera is unavailable or in use elsewhere; the handler
            // then returns without configuring anything.
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            // These must agree with the 640x480 size assumed by the layout height, buffer and
            // scale matrix.
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(previewWidth, previewHeight);

            camera.setParameters(parameters);
            // Rotates only the on-screen preview to portrait; frames delivered to the callback
            // keep the camera's landscape orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(new PreviewFrameCopier(FaceLiveActivity.this));
            try {
                // If binding the surface fails, the camera is torn down as in surfaceDestroyed and
                // the field reset to null, so a later surfaceCreated can retry.
                camera.setPreviewDisplay(previewView.getHolder());
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                toast.setText("摄像头启动失败，请重试");
                toast.show();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the preview callback before stopping and releasing keeps frames from
            // reaching PreviewFrameCopier after release; resetting the field lets the next
            // surfaceCreated reopen the camera.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        needsReset = true;
        System.currentTimeMillis();
        // Removing every pending message cancels a queued timeout (message 6), so its dialog
        // cannot appear after the activity resumes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        boolean isAppOnForeground = false;
        ActivityManager am = null;
        am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // getRunningAppProcesses may return null, hence the check; on newer Android releases it
        // lists only the caller's own processes.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppOnForeground = true;
                    break;
                }
            }
        }

        // When a process named after this package has foreground importance, the method returns
        // without touching needsReset; otherwise a cleared flag is set again.
        if (isAppOnForeground) {
            return;
        }
        if (!needsReset) {
            needsReset = true;
            System.currentTimeMillis();
        }
    }
}
