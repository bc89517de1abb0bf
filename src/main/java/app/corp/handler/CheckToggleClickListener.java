/*
 * Inverts the CorpAuthActivity's agreement checkbox each time the view this listener is attached
 * to is clicked.
 */
package app.corp.handler;

import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;

public class CheckToggleClickListener implements View.OnClickListener {

    public final CorpAuthActivity activity;

    public CheckToggleClickListener(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.agreementCheckBox.setChecked(!activity.agreementCheckBox.isChecked());
    }
}
