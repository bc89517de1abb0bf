/*
 * Robolectric shadow for android.hardware.Camera that remembers each camera opened and, when a
 * test calls frames(), hands each previewing camera's callback one synthetic grey frame. The open
 * methods record the application current at opening, so frames() can drop cameras left over from
 * an earlier test's application. The preview-callback setters keep the callback and whether it
 * fires once. A camera gets frames only after a callback is set and preview is started.
 */
package com.rallefen.ihdoctor;

import android.app.Application;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/** The device's camera (robolectric.properties): an opened camera's preview shows plain grey frames. */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    /**
     * Static, so it outlives a single test; frames() prunes cameras that are released or that
     * belong to another application.
     */
    private static final List<Camera> opened = new ArrayList<>();
    private Application app;
    private Camera.PreviewCallback callback;
    private boolean oneShot;

    @Implementation
    protected static Camera open() {
        // Delegates to id 0 so the no-argument open gets the same recording as open(int).
        return open(0);
    }

    @Implementation
    protected static Camera open(int id) {
        Camera camera = ShadowCamera.open(id);
        ((CameraDevice) Shadow.extract(camera)).app = RuntimeEnvironment.getApplication();
        opened.add(camera);
        return camera;
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
        oneShot = false;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        callback = cb;
        oneShot = true;
    }

    /** Each previewing camera of the running app hands one NV21 frame of its preview size to its callback. */
    public static void frames() {
        // Iterates over a copy because entries are removed inside the loop.
        for (Camera camera : new ArrayList<>(opened)) {
            CameraDevice c = Shadow.extract(camera);
            if (c.isReleased() || c.app != RuntimeEnvironment.getApplication()) {
                opened.remove(camera);
            } else if (c.isPreviewing() && c.callback != null) {
                Camera.Size size = c.getParameters().getPreviewSize();
                // NV21 holds a full luma plane plus half as many chroma bytes, e.g. 640x480 gives
                // 307200 + 153600 = 460800 bytes.
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                // The value 128 in both planes gives mid grey with neutral colour.
                Arrays.fill(frame, (byte) 128);
                // The callback is kept before a one-shot one is cleared, so onPreviewFrame may
                // register a new callback without it being undone.
                Camera.PreviewCallback cb = c.callback;
                if (c.oneShot) {
                    c.setPreviewCallback(null);
                }
                cb.onPreviewFrame(frame, camera);
            }
        }
    }
}
