/*
 * Click handler that cancels its dialog, sets result code 10001 with an empty Intent on the photo
 * activity, and finishes it. The result is set before finish so that it reaches the caller.
 */
package app.idcard.photo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.tellafen.identity.wk.activity.TakeIDCardPhotoActivity;

public class CloseActivityClickListener implements View.OnClickListener
{
    public final TakeIDCardPhotoActivity activity;
    public final AlertDialog dialog;

    public CloseActivityClickListener(TakeIDCardPhotoActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.cancel();
        Intent data = new Intent();
        activity.setResult(10001, data);
        activity.finish();
    }
}
