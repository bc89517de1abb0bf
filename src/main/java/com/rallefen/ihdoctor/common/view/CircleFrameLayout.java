/*
 * FrameLayout that clips its children to a circle centred in the view, with a radius of half the
 * shorter side; a 200x120 layout, for example, gets a radius of 60. Only dispatchDraw is wrapped,
 * so the layout's own background, drawn before its children, is not clipped.
 */
package com.rallefen.ihdoctor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 子视图裁成圆形的 FrameLayout。
 */
public class CircleFrameLayout extends FrameLayout {
    private final Path path = new Path();

    public CircleFrameLayout(Context context) {
        super(context);
    }

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The one Path is reset and rebuilt on every draw, so size changes are picked up without
        // allocating a new Path.
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not carry over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
