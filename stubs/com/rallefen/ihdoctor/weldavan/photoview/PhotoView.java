// Working replacement for PhotoView: an ImageView that fits its picture, zooms (pinch, double tap), pans and rotates.
package com.rallefen.ihdoctor.weldavan.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * Zoom stops at a fixed 4x here with no setter, while the library's PhotoView defaults to a 3x
     * maximum that callers can change.
     */
    private static final float MAX_SCALE = 4f;

    /** Zoom and pan gestures are on only while this is true; taps and long presses always work. */
    public boolean enabled;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float rotation;
    private float userScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (enabled) {
                    // Double tap jumps straight between 1x and 2x with no animation, whereas the
                    // library animates through its medium and maximum scales.
                    zoomBy(userScale > 1f ? 1f / userScale : 2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (enabled && userScale > 1f) {
                    // Panning is not held to the view's edges and there is no fling here, so the
                    // picture can be dragged out of sight; the library clamps its matrix to the
                    // bounds.
                    userMatrix.postTranslate(-dx, -dy);
                    updateMatrix();
                }
                return true;
            }
        });
    }

    public void rotateBy(float degrees) {
        rotation = (rotation + degrees) % 360;
        updateMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, userScale * factor));
        if (target == 1f) {
            userMatrix.reset();
        } else {
            userMatrix.postScale(target / userScale, target / userScale, focusX, focusY);
        }
        userScale = target;
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            scaleDetector.onTouchEvent(event);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(userScale > 1f);
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Centres the picture, turned by rotation, to fit the view; the user's zoom and pan go on top. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || userMatrix == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        boolean sideways = Math.abs(rotation) % 180 != 0;
        float scale = Math.min(getWidth() / (sideways ? dh : dw), getHeight() / (sideways ? dw : dh));
        baseMatrix.reset();
        baseMatrix.postTranslate(-dw / 2, -dh / 2);
        baseMatrix.postRotate(rotation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
