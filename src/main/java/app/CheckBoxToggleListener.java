/*
 * Click handler that inverts the checked state of the activity's agreement checkbox on every
 * click; activity.agree must be non-null by then.
 */
package app;

import android.view.View;
import android.widget.CheckBox;

import com.tellafen.identity.TxSDKActivity;

public class CheckBoxToggleListener implements View.OnClickListener {

    public final TxSDKActivity activity;

    public CheckBoxToggleListener(TxSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox agreementCheckBox = activity.agree;
        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
    }
}
