/*
 * Loading dialog with constructor variants. The single-context form and the Activity-plus-context
 * form pass theme 0, so Dialog uses the context's default dialog theme.
 */
package app.doctor.client.common.dialog;

import android.app.Activity;
import android.content.Context;

import app.client.main.common.dialog.LoadingDialogViews;

public class LoadingDialog extends LoadingDialogViews {

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Activity activity, Context context) {
        this(context, 0);
    }
}
