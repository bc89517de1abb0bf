/*
 * Records a short front-camera video for manual review. onResume schedules the camera to open 500
 * ms later and shows a blocking progress dialog. It then sends the card holder's data from
 * IdCardData to the rgAuth/getRandom endpoint, with this activity handed to the success and fail
 * callbacks, and picks the recording quality. The circular progress bar drives recording through
 * its down and up listeners: a completed take frees the recorder and camera and passes the video
 * path and record id to CheckVideoActivity, while a too-short take shows a retry prompt. Camera
 * and recorder are shared fields released through null-checked helpers, so onPause and onDestroy
 * can both call them repeatedly.
 */
package com.tellafen.identity.wk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.wk.utils.view.CircleProgressBar;

import app.identity.core.R;
import com.tellafen.identity.BaseActivity;
import app.idcard.photo.ManualAuditFailCallback;
import app.idcard.photo.ManualAuditSuccessCallback;
import app.identity.core.support.common.IdCardData;
import app.dialog.CustomDialog;
import app.upload.HttpClient;

import java.io.File;
import java.net.URLEncoder;

public class ManualAuditActivity extends BaseActivity {
    public Camera camera;

    public SurfaceHolder surfaceHolder;
    public MediaRecorder mediaRecorder;

    /**
     * 圆形进度条
     */
    public CircleProgressBar progressBar;

    /**
     * 网络通讯时的加载对话框
     */
    public ProgressDialog loadingDialog;

    /**
     * 展示随机数的TextView
     */
    public TextView randomTextView;

    /**
     * SurfaceView
     */
    public SurfaceView surfaceView;

    /**
     * 意图的类型
     */
    public int intentType;

    /**
     * 意图传递的企业信息（仅当IntentType=2时有效）
     */
    public CorpInfoModel corpInfo;

    public static final int DEFAULT_VALUE = 0;

    /**
     * 移动电话
     */
    public String mobile = "";

    public String placeholderText = "";

    public String recordId = "";

    /**
     * 录制的视频保存路径
     */
    public String videoFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "hebtx" + File.separator + "identity" + File.separator + "a.mp4";

    /**
     * 录制视频的质量
     */
    public int recordQuality;

    /**
     * Created on the main thread with the activity, so the delayed camera start runs there;
     * onPause clears its queue so a pending start never opens the camera after the screen is
     * paused.
     */
    private final Handler cameraHandler = new Handler();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_audit);

        randomTextView = (TextView) findViewById(R.id.tv_manual_audit_random);

        surfaceView = (SurfaceView) findViewById(R.id.sv_manual_audit);

        progressBar = (CircleProgressBar) findViewById(R.id.cpb_manual_audit);

        intentType = getIntent().getIntExtra("ITT_TYPE", 0);

        if (intentType == 2) {
            corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        }

        // Registers ActivityHolder, which only keeps this activity, as the bar's press-down
        // listener.
        progressBar.setDownListener(new ActivityHolder(this));

        progressBar.setUpListener(new AuditCallback() {
            @Override
            public void onRecord(boolean completed) {
                if (completed) {
                    // Stops and frees the recorder before freeing the camera, the same order used
                    // in onPause and onDestroy.
                    stopRecorder();

                    releaseRecorder();

                    releaseCamera();

                    Intent intent = new Intent(ManualAuditActivity.this, CheckVideoActivity.class);
                    intent.putExtra("ITT_TYPE", intentType);
                    if (intentType == 2) {
                        intent.putExtra("ITT_MODEL", corpInfo);
                    }
                    // The path is fixed, so each recording replaces the previous a.mp4 at the same
                    // location.
                    intent.putExtra("videoFilePath", videoFilePath);
                    intent.putExtra("id", recordId);
                    startActivity(intent);
                } else {

                    CustomDialog dialog = new CustomDialog(ManualAuditActivity.this);
                    dialog.setCancelable(false);
                    dialog.titleText = "提示";
                    dialog.messageText = "拍摄时间过短，请重新拍摄";
                    dialog.cancelText = "取消";
                    // Both dialog listeners are empty, so neither button starts any further work
                    // from here.
                    dialog.cancelListener = new CustomDialog.CancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    };
                    dialog.confirmText = "确认";
                    dialog.confirmListener = new CustomDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {

                        }
                    };

                    dialog.show();

                    // Only the recorder is freed in this branch; the camera and its preview stay
                    // open for another attempt.
                    stopRecorder();

                    releaseRecorder();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any delayed camera start that is still pending before resources are released.
        cameraHandler.removeCallbacksAndMessages(null);
        stopRecorder();
        releaseRecorder();
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause release; because the helpers check for null and clear their fields,
        // objects already released are skipped.
        stopRecorder();
        releaseRecorder();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 启动前置摄像头
        cameraHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    surfaceHolder = surfaceView.getHolder();

                    int cameraCount = 0;
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    cameraCount = Camera.getNumberOfCameras();//取到摄像头数量

                    // 没有前置摄像头时为-1
                    int cameraId = -1;
                    // Takes the first front-facing camera found; cameraId stays -1 when there is
                    // none.
                    for (int i = 0; i < cameraCount; i++) {
                        Camera.getCameraInfo(i, cameraInfo);//得到摄像头信息
                        //如果取到摄像头方位为前置，则记下该索引
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            cameraId = i;
                            break;
                        }
                    }

                    camera = Camera.open(cameraId);//打开选中的摄像头

                    camera.setDisplayOrientation(90);

                    camera.setPreviewDisplay(surfaceHolder);

                    camera.startPreview();
                } catch (Exception e) {
                    Log.e("wk", "==" + e.toString());
                }
            }
        }, 500);

        // Blocks the screen while the random-number request is under way; a local failure below
        // cancels it before finishing.
        loadingDialog = new ProgressDialog(ManualAuditActivity.this);
        loadingDialog.setMessage("请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // mobile keeps its previous value, initially empty, when the extra is absent.
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        }

        try {
            String url = getResources().getString(R.string.interface_url_base);
            // Cuts everything from the last occurrence of interface onward, so a base like
            // a/interface/b becomes a/rgAuth/getRandom. Without interface, lastIndexOf gives -1,
            // substring throws and the catch below closes the screen.
            url = url.substring(0, url.lastIndexOf("interface")) + "rgAuth/getRandom";

            // 请求随机数，准备采集视频
            String parameters = "verifyModel=10100&appId=" + getString(R.string.interface_appID) + "&fullName=" + IdCardData.fullName +
                    "&cardNumber=" + IdCardData.cardNumber + "&address=无&zjPicData=" + URLEncoder.encode(IdCardData.zjPicData, "utf-8") + "&picData=" +
                    URLEncoder.encode(IdCardData.picData, "utf-8") + "&mobile=" + mobile;
            // Sends the name, card number, both base64 images URL-encoded as UTF-8, and the mobile
            // number.
            HttpClient.request(url, parameters, new ManualAuditSuccessCallback(ManualAuditActivity.this), new ManualAuditFailCallback(ManualAuditActivity.this));
        } catch (Exception ex) {
            // Any exception while building or sending the request cancels the dialog, shows a
            // toast and ends the screen.
            loadingDialog.cancel();
            Log.e("wkException", ex.toString());
            Toast.makeText(ManualAuditActivity.this, "获取随机数失败，请重新打开", Toast.LENGTH_LONG).show();
            finish();
        }

        // Prefers a 480p camcorder profile and falls back to the lowest profile when 480p is not
        // available.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            recordQuality = CamcorderProfile.QUALITY_480P;
        } else {
            recordQuality = CamcorderProfile.QUALITY_LOW;
        }
    }

    /**
     * 释放相机
     */
    public final void releaseCamera() {
        if (camera != null) {
            // Clears the preview callback and stops the preview, then relocks and releases the
            // camera; nulling the field makes later calls skip this block.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * 释放录制器
     */
    public final void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                // Release failures are only printed; the field is nulled below either way.
                mediaRecorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Nulled even when release threw, so stopRecorder and releaseRecorder skip the recorder
        // afterwards.
        mediaRecorder = null;
    }

    /**
     * 停止录制
     */
    public final void stopRecorder() {
        if (mediaRecorder != null) {
            // Removes the error listener before stopping, so errors raised by stop do not reach
            // it.
            mediaRecorder.setOnErrorListener(null);
            try {
                // MediaRecorder.stop throws when no valid data was captured, as after a very short
                // take; the exception is only printed and cleanup continues.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.setPreviewDisplay(null);
        }
    }

    /**
     * Holds the activity it was built with, registered as the progress bar's down listener.
     */
    public static class ActivityHolder implements CircleProgressBar.DownListener {
        public final ManualAuditActivity activity;

        public ActivityHolder(ManualAuditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Adds onRecord to the bar's up listener; true leads to the video check screen, false to the
     * too-short prompt.
     */
    public interface AuditCallback extends CircleProgressBar.UpListener {
        void onRecord(boolean completed);
    }
}
