/*
 * LoadingDialog built from the given context for the pay screen.
 */
package app.pay.ui;

import android.content.Context;

import com.rallefen.ihdoctor.pay.activity.PayActivity;

import app.doctor.client.common.dialog.LoadingDialog;

public class PayLoadingDialog extends LoadingDialog {

    public PayLoadingDialog(PayActivity parent, Context context) {
        super(context);
    }
}
