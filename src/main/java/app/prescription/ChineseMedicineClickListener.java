/*
 * Reports the Chinese herbal option to the prescribing dialog when its button is tapped.
 */
package app.prescription;

import android.view.View;

/**
 * 中草药
 */
public class ChineseMedicineClickListener implements View.OnClickListener {

    public final PrescribingDialog dialog;

    public ChineseMedicineClickListener(PrescribingDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Option 2 stands for the Chinese herbal choice in onOptionSelected.
        dialog.onOptionSelected(2);
    }
}
