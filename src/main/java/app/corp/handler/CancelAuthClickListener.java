/*
 * Closes the CorpAuthActivity's picture-source popup without choosing anything, dismissing the
 * window and clearing popupLayout's animation.
 */
package app.corp.handler;

import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;

public class CancelAuthClickListener implements View.OnClickListener {
    public final CorpAuthActivity activity;

    public CancelAuthClickListener(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        activity.popupLayout.clearAnimation();
    }
}
