/*
 * Shows a two-button dialog whose title, message and button labels come from public text fields,
 * and whose width is set to 95% of the display. Set the texts and listeners before the dialog is
 * first shown: onCreate copies the texts into the views only once. After that, onClick runs the
 * matching listener and closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;

public class CustomDialog extends Dialog implements View.OnClickListener
{
    public TextView titleView;
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;

    public String titleText;
    public String messageText;
    public String cancelText;
    public String confirmText;

    public CancelListener cancelListener;
    public ConfirmListener confirmListener;

    public CustomDialog(Context context)
    {
        super(context);
    }

    /**
     * Both buttons close the dialog after their listener returns, and a null listener just closes
     * it. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == IdRes.tv_custom_dialog_cancel)
        {
            if (cancelListener != null)
                cancelListener.onCancel(this);
            cancel();
        }
        else if (id == IdRes.tv_custom_dialog_confirm)
        {
            if (confirmListener != null)
                confirmListener.onConfirm(this);
            cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.item_custom_dialog);

        // Sizes the window from the display width, so a 1080-pixel-wide display gives a
        // 1026-pixel-wide dialog. The height is left as it was.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        layoutParams.width = (int)(point.x * 0.95);
        getWindow().setAttributes(layoutParams);

        titleView = findViewById(IdRes.tv_custom_dialog_title);
        messageView = findViewById(IdRes.tv_custom_dialog_message);
        cancelView = findViewById(IdRes.tv_custom_dialog_cancel);
        confirmView = findViewById(IdRes.tv_custom_dialog_confirm);

        // A null or empty text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);
        if (!TextUtils.isEmpty(messageText))
            messageView.setText(messageText);
        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText))
            confirmView.setText(confirmText);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public interface CancelListener
    {
        void onCancel(CustomDialog dialog);
    }

    public interface ConfirmListener
    {
        void onConfirm(CustomDialog dialog);
    }
}
