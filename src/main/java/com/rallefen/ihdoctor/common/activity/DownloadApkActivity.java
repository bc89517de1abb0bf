/*
 * Runs the app-update dialog, which either downloads a new APK or installs one that has already
 * been downloaded. onCreate reads the launching Intent's extras and picks one of three states from
 * "extra.path": no path means an update prompt, "fail" means retry, and any other value is the
 * path of a ready package. The OK button then asks for storage permission. With permission
 * granted, it installs through installApk when apkReady is true, or otherwise starts a file
 * download handled by ApkDownloadCallBack. A forced update hides Cancel and ignores the back key,
 * so the dialog can only be left by updating.
 */
package com.rallefen.ihdoctor.common.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.MFileCallBack;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import androidx.core.app.NotificationCompat;

import app.doctor.base.BaseActivity;
import app.prescription2.ApkDownloadCallBack;
import f.p.a.k.util.AppState;
import f.p.a.k.util.ApiUrls;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.File;

public class DownloadApkActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout bottomLayout;
    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    public TextView messageView;

    /**
     * The value is used as the file name of the downloaded package, "<id>.apk".
     */
    public String svnAppId;//项目SvnAppID
    public String forceDownload;//1强制
    public String versionName;//版本名
    public String description;//版本描述
    public String fileSize;//文件大小
    public String apkPath;
    /**
     * Set only in onCreate. True when "extra.path" holds a usable path, and it makes the OK click
     * install rather than download.
     */
    public boolean apkReady = false;
    public boolean cancelable = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_downloadapk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.tv_title_downloadapk);
        messageView = (TextView) findViewById(R.id.text_message_downloadapk);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_botttom_downloadapk);
        cancelButton = (Button) findViewById(R.id.btn_cancel_downloadapk);
        cancelButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok_downloadapk);
        okButton.setOnClickListener(this);

        svnAppId = getIntent().getStringExtra("extra.svnappid");
        versionName = getIntent().getStringExtra("extra.versname");
        description = getIntent().getStringExtra("extra.desc");
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        forceDownload = getIntent().getStringExtra("extra.forcedownload");
        apkPath = getIntent().getStringExtra("extra.path");
        fileSize = getIntent().getStringExtra("extra.fileSize");

        // Only the exact string "1" counts as forced, and onBackPressed uses the same test, so a
        // forced update gives no way to dismiss the dialog.
        if ("1".equals(forceDownload)) {
            cancelButton.setVisibility(View.GONE);
        }

        // Normalised to "" so that the StringBuilder below never gets null.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        // An empty path is the first prompt. The bottom layout's visibility is not changed here,
        // unlike in the other two branches.
        if (TextUtils.isEmpty(apkPath)) {
            titleView.setText("版本更新");
            if (TextUtils.isEmpty(fileSize)) {
                messageView.setText(description);
            } else {
                StringBuilder stringBuilder = new StringBuilder(description);
                // Example: description "Bug fixes" and fileSize "5.2" show "Bug fixes", then on a
                // new line "更新包大小：5.2M". The size is used as given, with no conversion.
                stringBuilder.append("\n更新包大小：").append(fileSize).append("M");
                messageView.setText(stringBuilder.toString());
            }
        } else {
            if (apkPath.equals("fail")) {
                titleView.setText("版本更新");
                messageView.setText("更新失败，请重新下载");
                bottomLayout.setVisibility(View.VISIBLE);
                okButton.setText("重新下载");
                apkReady = false;
            } else {
                titleView.setText("安装");
                messageView.setText("已经给您准备了新版本的安装包，请安装");
                bottomLayout.setVisibility(View.VISIBLE);
                okButton.setText("安装");
                apkReady = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!"1".equals(forceDownload)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_downloadapk:
                finish();
                break;
            case R.id.btn_ok_downloadapk:
                // The request emits one Boolean for the permission. A denial only shows a toast
                // and leaves the dialog open, so the user can press OK again.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer() {
                    @Override
                    public void accept(Object aBoolean) {
                        if ((Boolean) aBoolean) {
                            if (apkReady) {
                                installApk(DownloadApkActivity.this, apkPath);
                            } else {
                                // Hides the buttons while the download runs, so a second download
                                // cannot be started from this screen.
                                bottomLayout.setVisibility(View.GONE);
                                ParamsBuild builder = new ParamsBuild(
                                        DownloadApkActivity.this,
                                        ApiUrls.newestDownloadUrl);
                                // The request carries the auth token and the app's current version
                                // code as URI parameters.
                                builder.addUri(AppState.authToken,
                                        String.valueOf(MediaSessionCompat.getVersionCode(DownloadApkActivity.this)));
                                // The package is written into the "/files" folder under the app
                                // files path, named after svnAppId.
                                MFileCallBack callback = new ApkDownloadCallBack(
                                        DownloadApkActivity.this,
                                        DownloadApkActivity.this,
                                        MediaSessionCompat.getFilesDirPath(DownloadApkActivity.this ) +
                                                "/files",
                                        svnAppId + ".apk");
                                callback.setAutoResume(true);
                                RequestUtils.getInstance(DownloadApkActivity.this).getFile(builder, callback);
                            }
                        } else {
                            MediaSessionCompat.showToast(DownloadApkActivity.this, R.string.permi_storage);
                        }
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                break;
        }
    }

    public NotificationCompat.Builder notificationBuilder = null;
    public boolean firstNotify = true;
    public NotificationManager notificationManager;

    /**
     * 安装应用
     */
    public static void installApk(DownloadApkActivity appCompatActivity, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            uri    = FileProvider.getUriForFile(appCompatActivity, appCompatActivity.getPackageName() + ".fileprovider",
                    new File(fileName));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
            uri = Uri.fromFile(new File(fileName));

        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        appCompatActivity.startActivity(intent);
        appCompatActivity.finish();
    }
}
