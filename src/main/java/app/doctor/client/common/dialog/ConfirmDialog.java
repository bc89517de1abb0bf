/*
 * Extends BaseDialog into a two-button confirm dialog by putting a cancel button in front of the
 * inherited confirm button. A cancel click passes through onCancelClick and then onCancel, so
 * subclasses can override either step.
 */
package app.doctor.client.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.dialog.BaseDialog;

/**
 * 确认框：BaseDialog 加一个取消按钮。cancelButton/cancelText、confirmButton/confirmText 是同一个控件，
 * 点击取消调用 onCancelClick，默认转给 onCancel，再默认关闭。
 */
public class ConfirmDialog extends BaseDialog {
    public Button cancelButton;
    public TextView cancelText, confirmText;

    public ConfirmDialog(Context context) {
        super(context);
        // confirmText is only another name for the inherited confirmButton.
        confirmText = confirmButton;
        cancelText = cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        // Index 0 places cancel to the left of confirm, and the matching weight splits the row in
        // half.
        buttonLayout.addView(cancelButton, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void onCancelClick() {
        onCancel();
    }

    /**
     * The default only dismisses; an override that should still close the dialog must call dismiss
     * or super.
     */
    public void onCancel() {
        dismiss();
    }
}
