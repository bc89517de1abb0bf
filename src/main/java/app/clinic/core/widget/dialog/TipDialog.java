/*
 * Single-button tip dialog whose contentView is the same TextView as BaseDialog's messageView,
 * only under another name.
 */
package app.clinic.core.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import app.common.dialog.BaseDialog;

/**
 * 单按钮提示框，contentView 即消息文字。
 */
public class TipDialog extends BaseDialog {
    public TextView contentView;

    public TipDialog(Context context) {
        super(context);
        contentView = messageView;
    }
}
