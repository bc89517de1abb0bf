/*
 * Draws a bitmap fitted and centred in the view with a green outline through four corner points,
 * and drags whichever corner is nearest to a touch. Each draw recomputes the scale, the offsets
 * and imageRect. Corners are in view pixels, so a bitmap x is (x - offsetX) / scale.
 */
package com.tellafen.identity.cam.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框：图片按比例居中显示（偏移 offsetX/offsetY），四个角点为视图坐标。
 */
public class CropOverlayView extends View {

    public Bitmap bitmap;
    public Point topLeftPoint, topRightPoint, bottomLeftPoint, bottomRightPoint;
    public int offsetX, offsetY;
    // 裁剪结果按网格绘制时的格数
    public int meshWidth = 20, meshHeight = 20;
    public Rect imageRect = new Rect();
    public Point dragPoint;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        topLeftPoint = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-inside scale, for example a 4000x3000 bitmap in a 1080x1920 view: min(0.27, 0.64) =
        // 0.27, so the image is drawn at 1080x810 with offsetX 0 and offsetY (1920-810)/2 = 555.
        float scale = Math.min(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        offsetX = (getWidth() - width) / 2;
        offsetY = (getHeight() - height) / 2;
        imageRect.set(offsetX, offsetY, offsetX + width, offsetY + height);
        // setBitmap nulls only topLeftPoint, which is enough to recreate all four corners here at
        // the image edges on the next draw.
        if (topLeftPoint == null) {
            topLeftPoint = new Point(imageRect.left, imageRect.top);
            topRightPoint = new Point(imageRect.right, imageRect.top);
            bottomRightPoint = new Point(imageRect.right, imageRect.bottom);
            bottomLeftPoint = new Point(imageRect.left, imageRect.bottom);
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
        Point[] points = {topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint};
        for (int i = 0; i < 4; i++) {
            Point next = points[(i + 1) % 4];
            canvas.drawLine(points[i].x, points[i].y, next.x, next.y, paint);
            canvas.drawCircle(points[i].x, points[i].y, 16, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the first draw has created the corners, returning false declines the whole
        // gesture.
        if (topLeftPoint == null) {
            return false;
        }
        // Clamping keeps corners inside the image; in the example above, a touch at y 300 becomes
        // 555.
        int x = Math.max(imageRect.left, Math.min(imageRect.right, (int) event.getX()));
        int y = Math.max(imageRect.top, Math.min(imageRect.bottom, (int) event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动离手指最近的角
                dragPoint = topLeftPoint;
                for (Point point : new Point[]{topRightPoint, bottomRightPoint, bottomLeftPoint}) {
                    // The strict less-than means a tie keeps the earlier corner, in the order
                    // top-left, top-right, bottom-right, bottom-left.
                    if (Math.hypot(point.x - x, point.y - y) < Math.hypot(dragPoint.x - x, dragPoint.y - y)) {
                        dragPoint = point;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    dragPoint.set(x, y);
                    invalidate();
                }
                break;
            // Up, cancel and every other action, including a second finger going down, end the
            // drag, so later moves are ignored until a new down.
            default:
                dragPoint = null;
        }
        return true;
    }
}
