/*
 * Closes the MoreDialog it was built with when the cancel row is tapped, and does nothing else.
 */
package weldavan.dialog;

import android.view.View;

public class CancelListener implements View.OnClickListener {
    public final MoreDialog dialog;
    public CancelListener(MoreDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // 取消
        dialog.dismiss();
    }
}
