/*
 * Bottom sheet of actions for the current viewer page: rotate left, rotate right, download, delete
 * and cancel. The constructor builds the whole sheet and stretches it to the screen width. It
 * hides the download row unless downloads are allowed and the delete row unless fileType is 1,
 * then gives each row its own listener class. Each row listener closes the sheet, and the rotate,
 * download and delete ones cast listener to MoreDialogCallback to reach the page's fragment.
 */
package weldavan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rallefen.ihdoctor.R;

/**
 * 更多的点击对话框
 */
public class MoreDialog extends Dialog{
    /**
     * Must be a MoreDialogCallback, since the rotate, download and delete listeners cast it
     * without checking.
     */
    public DialogCallback listener;
    public boolean canDownload;
    public Context context;
    /**左旋转，右旋转，下载，删除，取消布局*/
    public LinearLayout leftLayout, rightLayout, downloadLayout,
            deleteLayout, cancelLayout;
    public int fileType;

    //定义回调接口
    public interface DialogCallback{
    }

    public MoreDialog(Context context, DialogCallback listener, boolean canDownload, int fileType) {
        super(context, R.style.DialogWindowStyle);
        this.context = context;
        this.listener = listener;
        this.canDownload = canDownload;
        this.fileType = fileType;
        setContentView(R.layout.dialog_picture_viewer);
        // 获取Dialog窗口
        Window dialogWindow = getWindow();
        // 设置Dialog从窗口底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The context must be an Activity or this cast throws; its default display gives the width
        // the sheet stretches to.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);
        leftLayout = (LinearLayout) findViewById(R.id.layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        cancelLayout = (LinearLayout) findViewById(R.id.layout_cancle);
        if (this.canDownload) {
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
        // Only the exact value 1 shows delete; showMoreDialog passes the current item's isBr here.
        if (this.fileType == 1) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        leftLayout.setOnClickListener(new RotateLeftListener(this));

        rightLayout.setOnClickListener(new RotateRightListener(this));

        downloadLayout.setOnClickListener(new DownloadListener(this));

        //删除
        deleteLayout.setOnClickListener(new DeleteListener(this));

        //取消
        cancelLayout.setOnClickListener(new CancelListener(this));
    }
}
