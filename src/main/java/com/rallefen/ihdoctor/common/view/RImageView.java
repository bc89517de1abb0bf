/*
 * Image view that clips only its image content to a centred circle with a radius of half the
 * shorter side. The clip wraps onDraw, so the background, drawn earlier, stays rectangular. The
 * path is rebuilt on every draw, and save/restore keeps the clip from affecting later drawing.
 */
package com.rallefen.ihdoctor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像。
 */
public class RImageView extends AppCompatImageView {
    private final Path path = new Path();

    public RImageView(Context context) {
        super(context);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
