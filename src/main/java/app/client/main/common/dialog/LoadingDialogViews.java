/*
 * Builds a loading dialog in code: a centred vertical layout holding a spinner, a progress text
 * that starts empty and a message text that starts as "加载中...". Touches outside the dialog do not
 * close it.
 */
package app.client.main.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框的视图：转圈、进度文字 progressView 和消息文字 messageView。
 */
public class LoadingDialogViews extends Dialog {
    public TextView progressView;
    public TextView messageView;

    public LoadingDialogViews(Context context, int themeResId) {
        super(context, themeResId);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16dp to pixels using the screen density, for example 48px at a density of 3.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        progressView = new TextView(context);
        root.addView(progressView);
        messageView = new TextView(context);
        messageView.setText("加载中...");
        root.addView(messageView);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
