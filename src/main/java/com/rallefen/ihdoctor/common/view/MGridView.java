/*
 * GridView that replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec can hold because its top two bits store the mode. The grid therefore measures tall
 * enough for every row instead of scrolling.
 */
package com.rallefen.ihdoctor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图里时展开全部行的 GridView。
 */
public class MGridView extends GridView {

    public MGridView(Context context) {
        super(context);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
