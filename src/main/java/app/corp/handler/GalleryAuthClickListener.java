/*
 * Opens a content picker limited to image MIME types for the CorpAuthActivity under request code
 * 1, which keeps its result apart from the camera's code 0. It then dismisses the popup.
 */
package app.corp.handler;

import android.content.Intent;
import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;

public class GalleryAuthClickListener implements View.OnClickListener {

    public final CorpAuthActivity activity;

    public GalleryAuthClickListener(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
        activity.popupWindow.dismiss();
        activity.popupLayout.clearAnimation();
    }

}
