/*
 * Confirm listener that decodes the image at the activity's frontPath, shows it with a fixed
 * prompt text, and fills the name and number fields with the stored name and message. It also
 * copies the bitmapToBase64 result and both strings into the static IdCardData fields.
 */
package app.idcard.photo;

import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import app.identity.core.support.common.IdCardData;
import app.dialog.CustomDialog;
import com.tellafen.identity.wk.activity.TakeIDCardPhotoActivity.PhotoViews;

public class PhotoReplaceCallback implements CustomDialog.ConfirmListener
{
    public final String name;
    public final String message;

    public final PhotoViews ui;

    public PhotoReplaceCallback(PhotoViews ui, String name, String message)
    {
        this.ui = ui;
        this.name = name;
        this.message = message;
    }

    @Override
    public void onConfirm(CustomDialog dialog)
    {
        Bitmap bitmap = MediaSessionCompat.decodeBitmapFile(ui.activity.frontPath);
        ui.activity.frontImage.setImageBitmap(bitmap);
        ui.activity.frontText.setText("您可以点击按钮更换身份证头像面图片");

        ui.activity.nameEdit.setText(name);
        ui.activity.numberEdit.setText(message);

        // The same decoded bitmap that was shown on screen is the one converted and stored, so the
        // view and IdCardData hold one image.
        IdCardData.zjPicData = MediaSessionCompat.bitmapToBase64(bitmap);
        IdCardData.fullName = name;
        IdCardData.cardNumber = message;
    }
}
