/*
 * Frame layout whose constructor adds one CropOverlayView filling its whole area. setImageBitmap
 * hands the bitmap to that overlay, which resets the corners and redraws.
 */
package com.tellafen.identity.cam.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 裁剪视图：显示拍到的图片，四个角可拖动选出要裁剪的四边形。
 */
public class CropImageView extends FrameLayout {

    public CropOverlayView overlayView;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayView = new CropOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        overlayView.setBitmap(bitmap);
    }
}
