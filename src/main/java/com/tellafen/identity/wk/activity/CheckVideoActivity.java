/*
 * Plays a recorded video on a loop for review, then either closes or uploads the file with its
 * record id. The video path and the id are read from the launching intent on every resume. The
 * type, and for type 2 the corporate info model, are read once in onCreate. Upload results go to
 * success and failure callbacks built with this activity. openManualAudit forwards the type, the
 * model and secondVerifyCode to ManualAuditMsgActivity and then closes the given activity.
 */
package com.tellafen.identity.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.tellafen.identity.model.CorpInfoModel;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import com.tellafen.identity.BaseActivity;
import app.idcard.photo.CheckVideoFailCallback;
import app.idcard.photo.CheckVideoSuccessCallback;
import app.upload.HttpClient;
import app.upload.UploadTask;

import java.io.File;
import java.util.HashMap;

/**
 * 视频复核（播放视频）
 */
public class CheckVideoActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;
    public Button recordButton, submitButton;

    public String videoFilePath = "";
    public String recordId = "";

    public ProgressDialog progressDialog;

    public int type ;
    public CorpInfoModel corpInfo;
    public String secondVerifyCode = "";

    /*人工审核*/
    public static void openManualAudit(CheckVideoActivity context) {
        Intent intent = new Intent(context, ManualAuditMsgActivity.class);
        intent.putExtra("ITT_TYPE", context.type);
        // The model extra is added only for type 2, matching how onCreate reads it.
        if (context.type == 2) {
            intent.putExtra("ITT_MODEL", context.corpInfo);
        }
        // Sent as the field currently holds it, which starts as an empty string.
        intent.putExtra("secondVerifyCode", context.secondVerifyCode);
        context.startActivity(intent);
        context.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_check_video);

        // <editor-fold defaultstate="collapsed" desc="获取控件 ...">
        videoView = (VideoView) findViewById(IdRes.vv_check_video);
        recordButton = (Button) findViewById(IdRes.btn_check_video_record);
        submitButton = (Button) findViewById(IdRes.btn_check_video_submit);

        recordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="接收传递参数 ...">
        type = getIntent().getIntExtra("ITT_TYPE", 0);
        if (type == 2) {
            corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        }
        // </editor-fold>

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        // The dialog is not cancelable, so the user can't dismiss it while the upload is in
        // progress.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so each time the screen returns to the foreground the player
        // is reset to the intent's path and restarted.
        videoFilePath = getIntent().getStringExtra("videoFilePath");
        recordId = getIntent().getStringExtra("id");

        videoView.setVideoPath(videoFilePath);
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The first completion restarts playback and turns looping on. After that,
                // playback repeats through looping.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Toast.makeText(CheckVideoActivity.this, "视频播放失败", Toast.LENGTH_LONG).show();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.btn_check_video_record) {
            // The record button only closes this screen; nothing is uploaded.
            finish();
        } else if (id == IdRes.btn_check_video_submit) {
            progressDialog.show();

            String urlBaseVideo = getResources().getString(StringResources.interface_url_base);
            // Keeps the base URL up to its last "interface" and appends rgAuth/uploadVideo, e.g.
            // ".../app/interface/" becomes ".../app/rgAuth/uploadVideo". If the base has no
            // "interface", lastIndexOf returns -1 and substring throws.
            String urlVideo = urlBaseVideo.substring(0, urlBaseVideo.lastIndexOf("interface")) + "rgAuth/uploadVideo";

            HashMap paramsMap = new HashMap<>();
            // The record id from the intent is sent as the "id" form field, and the video file is
            // sent under "video".
            paramsMap.put("id", recordId);

            HashMap fileMap = new HashMap<>();
            fileMap.put("video", new File(videoFilePath));

            // Both callbacks receive this activity, and the dialog shown above is still open when
            // the task is started.
            CheckVideoSuccessCallback checkVideoSuccessCallback = new CheckVideoSuccessCallback(CheckVideoActivity.this);
            CheckVideoFailCallback checkVideoFailCallback = new CheckVideoFailCallback(CheckVideoActivity.this);
            String tag = HttpClient.TAG;
            (new UploadTask(urlVideo, paramsMap, fileMap, checkVideoSuccessCallback, checkVideoFailCallback)).execute();
        }
    }
}
