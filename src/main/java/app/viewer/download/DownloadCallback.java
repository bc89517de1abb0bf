/*
 * Tracks a file download for the media viewer. The static downloading flag is set on start and
 * cleared on error, on no network or on success. A single loading dialog, created lazily and
 * reused, shows the progress percentage. On success the file is passed to the media scanner and a
 * toast is shown. Each UI change is posted with runOnUiThread because these callbacks are invoked
 * outside the main thread. onFinish dismisses the dialog if it is still showing.
 */
package app.viewer.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.httpsutil.MFileCallBack;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;

import app.doctor.client.common.dialog.LoadingDialog;
import app.client.main.common.dialog.LoadingDialogViews;

import java.io.File;

public class DownloadCallback extends MFileCallBack {

  public final PicAndVideoViewerActivity activity;

  public DownloadCallback(PicAndVideoViewerActivity activity, Context context, String path, String id) {
    super(context, path, id);
    this.activity = activity;
  }

  @Override
  public void onError(String msg) {
    super.onError(msg);
    // Only the flag is cleared here; the dialog is left for onFinish to close.
    PicAndVideoViewerActivity.downloading = false;
  }

  @Override
  public void onNoNetwork() {
    super.onNoNetwork();
    PicAndVideoViewerActivity.downloading = false;
  }

  @Override
  public void onLoading(final float p, long l, int i) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // p is a fraction, so 0.425 becomes 42 after the cast truncates it.
        int percent = (int) (p * 100.0);
        LoadingDialogViews dialog = activity.loadingDialog;
        if (dialog != null) {
          dialog.progressView.setText(percent + "%");
        }
      }
    });

  }

  @Override
  public void onStart() {
    // Set before the UI work is posted, so the flag changes right away on the callback thread.
    PicAndVideoViewerActivity.downloading = true;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The dialog is created only once and kept on the activity, so later downloads reuse it.
        if (activity.loadingDialog == null) {
          (activity.loadingDialog = new LoadingDialog(activity, activity)).setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.messageView.setText("下载中...");
        activity.loadingDialog.show();
      }
    });

  }

  @Override
  public void onSuccess(final File file) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PicAndVideoViewerActivity.downloading = false;
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
          activity.loadingDialog.dismiss();
        }
        //保存成功
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
        MediaSessionCompat.showToast(activity, "下载成功");
      }
    });
  }

  @Override
  public void onFinish() {
    // Runs on every outcome, so the dialog is closed even after an error or a lost network.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
          activity.loadingDialog.dismiss();
        }
      }
    });
  }
}
