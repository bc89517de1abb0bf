/*
 * Robolectric shadow that replaces YuvImage.compressToJpeg with a greyscale rendering. It reads
 * only the luma plane of the image's data inside the given rectangle, builds an ARGB bitmap from
 * it and lets Bitmap compress that as JPEG at the requested quality.
 */
package com.rallefen.ihdoctor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The platform's JPEG codec for a camera frame (robolectric.properties): its brightness as a grey picture. */
@Implements(YuvImage.class)
public class CameraFrame {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = image.getYuvData();
        // The first stride is the luma row length; chroma planes are never read, so colour is
        // lost.
        int stride = image.getStrides()[0];
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                // Rows are offset by rect.top through the stride, and & 0xff turns the signed byte
                // into 0..255, e.g. byte -128 becomes 128.
                int l = yuv[(rect.top + y) * stride + rect.left + x] & 0xff;
                pixels[y * rect.width() + x] = Color.rgb(l, l, l);
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
