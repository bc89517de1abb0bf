/*
 * Reports an APK download through DownloadApkActivity and the notification bar. onStart raises
 * MApplication.updatingApk and finishes the activity, and onLoading then reports progress in a
 * notification it creates on the first call. onSuccess and onError clear the flag and reopen
 * DownloadApkActivity with the same extras, where extra.path carries either the file path or
 * "fail". Success also removes the notification and starts installation. The notification id is
 * svnAppId parsed as an int, so svnAppId must be numeric.
 */
package app.prescription2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.activity.DownloadApkActivity;
import com.rallefen.ihdoctor.common.httpsutil.MFileCallBack;

import java.io.File;

import androidx.core.app.NotificationCompat;
import f.p.a.k.util.AppState;
import f.p.a.k.util.Logger;

public class ApkDownloadCallBack extends MFileCallBack {
    public final DownloadApkActivity activity;

    public ApkDownloadCallBack(final DownloadApkActivity activity, Context context, String destFileDir, String destFileName) {
        super(context, destFileDir, destFileName);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        MApplication.updatingApk = true;
        MediaSessionCompat.showToast(activity, "正在更新，请稍后");
        activity.finish();
        return;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(File file) {
        Logger.traceEvent("absolutePath:" + file.getAbsolutePath());
        MApplication.updatingApk = false;
        Intent intent = new Intent(activity, DownloadApkActivity.class);
        intent.putExtra("extra.svnappid", activity.svnAppId);
        intent.putExtra("extra.versname", activity.versionName);
        intent.putExtra("extra.desc", activity.description);
        intent.putExtra("extra.forcedownload", activity.forceDownload);
        intent.putExtra("extra.path", file.getAbsolutePath());
        activity.startActivity(intent);

        // This is the same id the progress notification was posted under in onLoading. On Android
        // O and later, the channel named by the id's decimal form is deleted as well.
        int notifyId = Integer.parseInt(activity.svnAppId);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(String.valueOf(notifyId));
        }

        // Installation starts only after the activity relaunch and the notification cleanup above.
        DownloadApkActivity.installApk(activity, file.getAbsolutePath());
    }

    @Override
    public void onError(String msg) {
        MApplication.updatingApk = false;
        Intent intent = new Intent(activity, DownloadApkActivity.class);
        intent.putExtra("extra.svnappid", activity.svnAppId);
        intent.putExtra("extra.versname", activity.versionName);
        intent.putExtra("extra.desc", activity.description);
        intent.putExtra("extra.forcedownload", activity.forceDownload);
        intent.putExtra("extra.path", "fail");
        activity.startActivity(intent);
    }

    @Override
    public void onNoNetwork() {
        // Unlike the other outcomes, this leaves updatingApk as it is. It updates the activity's
        // message and button for a retry and clears apkReady.
        activity.messageView.setText(R.string.com_onnonetwork);
        activity.bottomLayout.setVisibility(View.VISIBLE);
        activity.okButton.setText("重新下载");
        activity.apkReady = false;
    }

    @Override
    public void onLoading(float value, long sizeBytes, int id) {
        Logger.traceEvent("onLoading:progress-" + value + ",total-" + sizeBytes + ",id-" + id);
        // value is a fraction from 0 to 1. With value 0.37 and sizeBytes 20000000, the text shows
        // 37% and the progress is 7400000 of a max of 20000000.
        String progressText = "下载进度：" + (int) (value * 100.0) + "%";
        int max = (int) sizeBytes;
        int progress = (int) (value * sizeBytes);
        String channelId = activity.svnAppId;
        // 首次回调时创建通知渠道与通知
        if (activity.firstNotify) {
            activity.notificationManager = (NotificationManager) MApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
                activity.notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MApplication.appContext, channelId);
            activity.notificationBuilder = builder;
            builder.setContentTitle("版本更新");
            builder.setProgress(max, progress, false);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(-1);
            builder.setSmallIcon(AppState.loginType);
            builder.setTicker(progressText);
        }
        NotificationCompat.Builder builder = activity.notificationBuilder;
        builder.setContentText(progressText);
        builder.setProgress(max, progress, false);
        builder.setDefaults(-1);
        // setOnlyAlertOnce keeps the repeated progress updates from sounding or vibrating again
        // after the first.
        activity.notificationBuilder.setOnlyAlertOnce(true);
        activity.notificationManager.notify(Integer.parseInt(channelId), activity.notificationBuilder.build());
        activity.firstNotify = false;
    }

}
