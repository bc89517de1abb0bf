/*
 * TextView that scrolls a single line without end. A repeat limit of -1 means repeat forever, and
 * isFocused always returns true because a marquee only animates on a focused view.
 */
package com.rallefen.ihdoctor.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动显示的提示文字（不需要获得焦点）。
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
