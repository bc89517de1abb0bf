/*
 * Toggles the company data screen's agreement check box on each click of the view this listener is
 * attached to, inverting whatever state the box has at that moment.
 */
package app.idcard.photo;

import android.view.View;

import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class AgreeCheckBoxListener implements View.OnClickListener {

    public final CompanyDataAuthActivity activity;

    public AgreeCheckBoxListener(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.agreementCheckBox.setChecked(!activity.agreementCheckBox.isChecked());
    }
}
