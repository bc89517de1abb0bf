/*
 * Centred overlay built in code rather than from a layout: a fixed title line above hintText,
 * which callers fill in. The background colour #CCFFFFFF is white at alpha 0xCC, about 80 percent
 * opaque.
 */
package com.rallefen.ihdoctor.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录音时屏幕中间的提示框，hintText 显示上滑取消等提示。
 */
public class VoiceSendingView extends LinearLayout {
    public Context context;
    public TextView hintText;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        TextView title = new TextView(context);
        title.setText("正在录音…");
        // Padding values are raw pixels, not dp, so the spacing changes with screen density.
        title.setPadding(40, 40, 40, 10);
        addView(title);
        hintText = new TextView(context);
        hintText.setPadding(40, 10, 40, 40);
        addView(hintText);
    }
}
