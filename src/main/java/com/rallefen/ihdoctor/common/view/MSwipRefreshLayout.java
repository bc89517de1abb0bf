/*
 * SwipeRefreshLayout subclass that only forwards the two standard constructors and adds no
 * behaviour, so it acts exactly like its parent.
 */
package com.rallefen.ihdoctor.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MSwipRefreshLayout extends SwipeRefreshLayout {

    public MSwipRefreshLayout(Context context) {
        super(context);
    }

    public MSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
