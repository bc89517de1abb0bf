/*
 * Shows a rear-camera preview with the android.hardware.Camera API. surfaceCreated opens the
 * camera, starts the preview and publishes the camera in the static MediaSessionCompat.camera
 * field, and surfaceDestroyed releases it. focus runs on surface size changes and whenever the
 * StillnessDetector calls onStill.
 */
package com.tellafen.identity.cam.camera;

import android.content.Context;
import android.hardware.Camera;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.camera.ui.StillnessDetector;

/**
 * 相机预览：打开后置摄像头显示预览，点击或手机重新静止时对焦。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, StillnessDetector.StillListener {

    public Camera camera;
    public StillnessDetector stillnessDetector;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        stillnessDetector = new StillnessDetector(context);
        stillnessDetector.listener = this;
    }

    public void focus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStill() {
        focus();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open takes the first back-facing camera and returns null when there is none;
            // in that case the static field is set to null and the preview is skipped.
            camera = Camera.open();
            // the activity takes its one-shot frame from this slot
            MediaSessionCompat.camera = camera;
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        focus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared and the preview stopped before release. Both references
        // are then nulled, so focus becomes a no-op and the static field no longer points at a
        // released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            MediaSessionCompat.camera = null;
        }
    }
}
