/*
 * Opens the system content picker limited to images with request code 1 and closes the choice
 * popup; the chosen image comes back to the activity's onActivityResult under that code.
 */
package app.idcard.photo;

import android.content.Intent;
import android.view.View;

import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class PickImageClickListener implements View.OnClickListener {

    public final CompanyDataAuthActivity activity;

    public PickImageClickListener(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");

        activity.startActivityForResult(intent, 1);

        activity.popupWindow.dismiss();

        activity.popupLayout.clearAnimation();
    }
}
