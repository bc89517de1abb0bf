// Stand-in for the TR card kit's helpers: picture size for the preview, round button art, field setter.
package com.ui.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Applies the widest supported picture size within 0.05 of the preview's aspect ratio, else
 * returns null with the parameters unchanged; setFieldValue searches superclasses too. For
 * example, a 1280x720 preview picks 1920x1080 over 1280x720.
 */
public class BeanUtils {

    // 选与预览宽高比相同的最大拍照尺寸
    public static Camera.Size getSizeForPreSize(Camera.Parameters params) {
        Camera.Size preSize = params.getPreviewSize();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        if (preSize == null || sizes == null) {
            return null;
        }
        float ratio = (float) preSize.width / preSize.height;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (Math.abs((float) size.width / size.height - ratio) < 0.05f
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        if (best != null) {
            params.setPictureSize(best.width, best.height);
        }
        return best;
    }

    public static Bitmap getCircleBitmap(int width, int height, int padding, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - padding, paint);
        return bitmap;
    }

    public static boolean setFieldValue(Object target, String name, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // 在父类中继续找
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
