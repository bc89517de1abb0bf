/*
 * Bottom-sheet dialog that offers two prescription options and a cancel button. Subclasses
 * implement onOptionSelected, which receives 1 from the western-medicine button and 2 from the
 * Chinese-herbal button. Cancel only dismisses the dialog and calls onOptionSelected with nothing.
 */
package app.prescription;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rallefen.ihdoctor.R;

/**
 * 开处方弹窗
 */
public abstract class PrescribingDialog extends Dialog {

    public abstract void onOptionSelected(int type);

    public PrescribingDialog(Context context) {

        super(context, R.style.HMDialogStyleBottom);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prescribing);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Stretches the dialog across the full screen width, with its height fitted to the layout,
        // at the bottom of the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        findViewById(R.id.btn_preswest).setOnClickListener(new WesternMedicineClickListener(this));
        findViewById(R.id.btn_preschin).setOnClickListener(new ChineseMedicineClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
    }
}
