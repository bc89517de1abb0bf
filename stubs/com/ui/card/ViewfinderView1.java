// Stand-in for the TR card kit's viewfinder: draws the green card frame over the camera preview.
package com.ui.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The frame takes 4/5 of the width at card proportions, shrunk to 4/5 of the height when it would
 * be taller, and centred; the picture-space frame stays 0x0 until SetViewfinderSize supplies a
 * picture size.
 */
public class ViewfinderView1 extends View {

    // 身份证宽高比 85.6 : 54
    private static final float CARD_RATIO = 54f / 85.6f;

    private final Paint paint = new Paint();
    private boolean isPortrait;
    private int viewWidth;
    private int viewHeight;
    private int picWidth;
    private int picHeight;

    public ViewfinderView1(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void SetIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void SetViewfinderSize(int viewWidth, int viewHeight, int picWidth, int picHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        invalidate();
    }

    // 取景框在识别图片中的位置
    public Rect getFramingRectInPreview() {
        return frameIn(picWidth, picHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = viewWidth > 0 ? viewWidth : getWidth();
        int h = viewHeight > 0 ? viewHeight : getHeight();
        canvas.drawRect(frameIn(w, h), paint);
    }

    private Rect frameIn(int width, int height) {
        int frameW = width * 4 / 5;
        int frameH = isPortrait ? (int) (frameW / CARD_RATIO) : (int) (frameW * CARD_RATIO);
        if (frameH > height * 4 / 5) {
            frameH = height * 4 / 5;
            frameW = isPortrait ? (int) (frameH * CARD_RATIO) : (int) (frameH / CARD_RATIO);
        }
        int left = (width - frameW) / 2;
        int top = (height - frameH) / 2;
        return new Rect(left, top, left + frameW, top + frameH);
    }
}
