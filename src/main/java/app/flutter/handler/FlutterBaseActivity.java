/*
 * Base Flutter container that lazily creates one loading dialog and reuses it for status text and
 * upload progress. Call showMessage first, because updateProgress does nothing until the dialog
 * exists.
 */
package app.flutter.handler;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import app.doctor.client.common.dialog.LoadingDialog;

import java.util.Map;

/**
 * Flutter 页面容器的基类：保存页面传来的选图参数，带一个显示上传进度的加载框。
 */
public class FlutterBaseActivity extends BoostFlutterActivity {
    public Map cameraParams;
    public LoadingDialog loadingDialog;

    /**
     * Each call resets the progress text to empty, so old progress from an earlier upload is not
     * shown next to a new message.
     */
    public void showMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.messageView.setText(message);
        loadingDialog.progressView.setText("");
        // Not showing on a finishing activity avoids attaching a window to an activity that is
        // going away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void showLoadingMessage(String message) {
        showMessage(message);
    }

    /**
     * Example: 45 is shown as "45%"; it is ignored if showMessage has not yet created the dialog.
     */
    public void updateProgress(int progress) {
        if (loadingDialog != null) {
            loadingDialog.progressView.setText(progress + "%");
        }
    }
}
