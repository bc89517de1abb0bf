/*
 * Builds a prompt dialog in code with a message above a horizontal button row. A confirm click
 * passes through onConfirmClick and then onConfirm, so a subclass can override either step.
 * Subclasses can also add more buttons to buttonLayout.
 */
package app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一段消息和一个确定按钮。messageText/messageView、confirmButton/confirmView 是同一个控件，
 * 点击确定调用 onConfirmClick，默认转给 onConfirm，再默认关闭。
 */
public class BaseDialog extends Dialog {
    public TextView messageText, messageView;
    public Button confirmButton, confirmView;
    public LinearLayout buttonLayout;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half of the 20dp, because the message already has 20dp of space
        // below it.
        root.setPadding(pad, pad, pad, pad / 2);
        messageText = messageView = new TextView(context);
        messageText.setPadding(0, 0, 0, pad);
        root.addView(messageText);
        buttonLayout = new LinearLayout(context);
        confirmButton = confirmView = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        // Zero width with weight 1 lets any buttons added later share the row equally, as
        // ConfirmDialog does.
        buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonLayout);
        setContentView(root);
    }

    public void onConfirmClick() {
        onConfirm();
    }

    /**
     * The default only dismisses; an override that should still close the dialog must call dismiss
     * or super.
     */
    public void onConfirm() {
        dismiss();
    }
}
