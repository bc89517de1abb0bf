package app.flutter.handler.page;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import app.doctor.client.common.dialog.ConfirmDialog;

public class LogoutDialog extends ConfirmDialog {

    public final AdministrationActivityHolder holder;

    public LogoutDialog(AdministrationActivityHolder holder, Context context) {
        super(context);
        this.holder = holder;
    }

    /**
     * The dialog is dismissed first. The activity state is set to 0 before MediaSessionCompat.startPersonVerify
     * runs with the dialog's context.
     */
    @Override
    public void onConfirm() {
        dismiss();
        holder.activity.state = 0;
        MediaSessionCompat.startPersonVerify(getContext());
    }
}
