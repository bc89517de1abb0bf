/*
 * Closes the CorpActivity's popup without picking a source, dismissing the window and clearing
 * popLayout's animation.
 */
package app.corp.handler;

import android.view.View;

import com.tellafen.identity.corp.context.CorpActivity;

public class DismissClickListener implements View.OnClickListener {

    public final CorpActivity activity;

    public DismissClickListener(CorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        activity.popLayout.clearAnimation();
    }
}
