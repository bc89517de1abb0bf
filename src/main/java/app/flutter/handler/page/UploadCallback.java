/*
 * Callback for the .dcm upload started by FileSelectListener. Start, progress and finish each post
 * their work with runOnUiThread, so the activity's loading dialog and progress display are changed
 * only on the UI thread. On success it sends an empty uploadyxSuccess event to Flutter.
 */
package app.flutter.handler.page;

import android.content.Context;

import com.rallefen.ihdoctor.chat.bean.FileUpload;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import f.p.a.k.util.Logger;

import java.util.HashMap;

public class UploadCallback extends RequestUtils.CallBack<FileUpload> {
    public final UploadBlzlActivity activity;

    public UploadCallback(UploadBlzlActivity activity, Class<FileUpload> rb, Context context) {
        super(rb, context);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may be null or already closed, so it is dismissed only when it exists
                // and is showing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingMessage("上传中...");
            }
        });

    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onLoading(float progress, long fileSize, int index) {
        // progress is a fraction of the whole. For example, 0.375 becomes (int) 37.5 = 37, which
        // is logged as "progress:37%" and also passed to updateProgress.
        Logger.traceEvent(new StringBuilder("progress:").append((int) (progress * 100.0)).append("%").toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateProgress((int) (progress * 100.0));
            }
        });
    }

    @Override
    public void onSuccess(FileUpload result) {
        com.idlefish.flutterboost.FlutterBoostPlugin.singleton().sendEvent("uploadyxSuccess", new HashMap<>());
    }

    @Override
    public void onNoNetwork() {
    }
}
