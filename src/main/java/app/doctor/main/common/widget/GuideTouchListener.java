/*
 * Drags a view inside a RelativeLayout by changing its margins. The drag starts once the finger
 * moves more than 10px from where it touched down. On release, the final margins are stored in
 * GuideBubble.savedPosition. The listener returns moved, so a plain tap is not consumed and
 * reaches the view's click handling.
 */
package app.doctor.main.common.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 拖动悬浮按钮；不可拖动或只是点按时交给点击事件。
 */
public class GuideTouchListener implements View.OnTouchListener {
    public final GuideBubble bubble;
    public float downX, downY;
    public int startLeft, startTop;
    public boolean moved;

    public GuideTouchListener(GuideBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When dragging is turned off, every event is passed on unhandled.
        if (!bubble.touchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The view's current left and top become the base that drag offsets are added to.
                startLeft = view.getLeft();
                startTop = view.getTop();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is 10 raw pixels on either axis, and moved stays true until the
                // next ACTION_DOWN. Example: a touch at (100,200) that moves to (105,215) starts
                // dragging.
                if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
                    moved = true;
                }
                if (moved) {
                    // New LayoutParams drop any earlier layout rules, so only the top-left margins
                    // position the view. Example: a start left of 40 plus a 30px drag gives a
                    // leftMargin of 70.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                    params.setMargins(startLeft + (int) (event.getRawX() - downX), startTop + (int) (event.getRawY() - downY), 0, 0);
                    view.setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // The cast relies on the RelativeLayout params set during ACTION_MOVE, which
                    // are always set when moved is true.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    GuideBubble.savedPosition[0] = params.leftMargin;
                    GuideBubble.savedPosition[1] = params.topMargin;
                }
                break;
        }
        // Returning false leaves the event to the view's own handling; once moved, events are
        // consumed.
        return moved;
    }
}
