/*
 * Reports the western-medicine option to the prescribing dialog when its button is tapped.
 */
package app.prescription;

import android.view.View;

/**
 * 西药方
 */
public class WesternMedicineClickListener implements View.OnClickListener {

    public final PrescribingDialog dialog;

    public WesternMedicineClickListener(PrescribingDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Option 1 stands for the western choice in onOptionSelected.
        dialog.onOptionSelected(1);
    }
}
