/*
 * Click handler that cancels the dialog it was built with and then calls openCamera("IDCardFront")
 * on the photo activity. The camera therefore opens only after the dialog is gone.
 */
package app.idcard.photo;

import android.app.AlertDialog;
import android.view.View;

import com.tellafen.identity.wk.activity.TakeIDCardPhotoActivity;

public class CancelDialogClickListener implements View.OnClickListener
{
    public final TakeIDCardPhotoActivity activity;
    public final AlertDialog dialog;

    public CancelDialogClickListener(TakeIDCardPhotoActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.cancel();
        activity.openCamera("IDCardFront");
    }
}
