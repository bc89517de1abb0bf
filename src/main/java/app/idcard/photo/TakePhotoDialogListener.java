/*
 * Cancel action for a dialog opened from the ID card photo screen's views; cancelling changes no
 * state here.
 */
package app.idcard.photo;

import app.dialog.CustomDialog;
import com.tellafen.identity.wk.activity.TakeIDCardPhotoActivity.PhotoViews;

public class TakePhotoDialogListener implements CustomDialog.CancelListener {

    public TakePhotoDialogListener(PhotoViews owner) {
    }

    @Override
    public void onCancel(CustomDialog dialog) {
    }
}
