/*
 * Holds the settings for a floating icon that can be dragged. savedPosition is static, so every
 * bubble shares the last dragged margins.
 */
package app.doctor.main.common.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 页面上的悬浮按钮（可拖动时由 GuideTouchListener 移动），savedPosition 记住拖动后的位置。
 */
public class GuideBubble {
    /**
     * Index 0 is the left margin and index 1 is the top margin; GuideTouchListener writes them
     * when a drag ends.
     */
    public static int[] savedPosition = new int[2];
    public Context context;
    public boolean touchable = true;
    public int iconResId;
    public int bottomMargin;
    public ImageView iconView;

    public GuideBubble(Context context) {
        this.context = context;
    }
}
