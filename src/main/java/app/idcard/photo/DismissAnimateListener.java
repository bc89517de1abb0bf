/*
 * Closes the company data screen's popup window and clears any animation on its layout each time
 * the attached view is clicked.
 */
package app.idcard.photo;

import android.view.View;

import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class DismissAnimateListener implements View.OnClickListener {

    public final CompanyDataAuthActivity activity;

    public DismissAnimateListener(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.popupWindow.dismiss();

        activity.popupLayout.clearAnimation();
    }
}
