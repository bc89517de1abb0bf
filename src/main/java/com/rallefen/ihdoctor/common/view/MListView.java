/*
 * ListView that measures its height as AT_MOST Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec can carry beside its two mode bits. As a result it reports the full height of all
 * rows rather than scrolling.
 */
package com.rallefen.ihdoctor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动视图里时展开全部行的 ListView。
 */
public class MListView extends ListView {

    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
