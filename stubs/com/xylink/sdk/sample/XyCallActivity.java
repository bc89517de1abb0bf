// Plain stand-in for the video SDK sample UI's call screen (views built in code): connects at once, runs the app's audio capture and focus, hang-up ends the call.
package com.xylink.sdk.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xylink.sdk.sample.bean.VideoCallItem;
import com.xylink.sdk.sample.bean.VideoHangUpItem;

import java.util.Locale;

import vulture.module.audio.AudioCapture;
import vulture.module.audio.AudioFocusManager;

/**
 * Builds the screen, registers a receiver whose state-5 broadcasts set the records-button count,
 * calls listener.a() and posts connected(), which starts audio and reports onCallSuccess then d().
 * Hang-up, the back key and hangupCurrent lead to stopCall, which also runs from onDestroy and
 * acts at most once, releasing audio and reporting b(0, elapsed time as hh:mm:ss).
 */
public class XyCallActivity extends Activity {
    // what the app's starter (MediaSessionCompat.startVideoCall) puts in: call item and hang-up item as JSON
    public static final String EXTRA_NUMBER = "extra.room.number";
    public static final String EXTRA_CALL_ITEM = "extra.dataitem";
    public static final String EXTRA_HANGUP_ITEM = "extra.hangup";
    public static final String EXTRA_LISTENER = "extra.listener";
    /** The records screen the records button opens, with "pid" and "extra.dataitem" (the call item as JSON). */
    public static final String RECORDS_ACTIVITY = "com.rallefen.ihdoctor.flutter.FlutterCaseDataActivity";

    private static XyCallActivity current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private k_2 listener;
    private VideoCallItem callItem;
    private VideoHangUpItem hangUpItem;
    private TextView statusText;
    private Button recordsButton;
    private AudioCapture audioCapture;
    private AudioFocusManager focusManager;
    private long startTime;
    private boolean ended;

    /** The app's call events: a connecting, onCallSuccess connected, d material count wanted, b(reason, duration) ended. */
    public interface k_2 {
        void a();

        void b(int reason, String msg);

        void c();

        void d();

        void onCallSuccess();
    }

    public static void hangupCurrent() {
        if (current != null) {
            current.endCall();
        }
    }

    private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("extra.common.broadcast.state", 0) == 5) {
                recordsButton.setText("病历资料（" + intent.getIntExtra("dataNums", 0) + "）");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        Intent intent = getIntent();
        listener = (k_2) intent.getSerializableExtra(EXTRA_LISTENER);
        callItem = new Gson().fromJson(intent.getStringExtra(EXTRA_CALL_ITEM), VideoCallItem.class);
        hangUpItem = new Gson().fromJson(intent.getStringExtra(EXTRA_HANGUP_ITEM), VideoHangUpItem.class);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        addText(root, "视频通话");
        addText(root, "会议号：" + intent.getStringExtra(EXTRA_NUMBER));
        statusText = addText(root, "正在连接…");
        recordsButton = new Button(this);
        recordsButton.setText("病历资料");
        recordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
        root.addView(recordsButton);
        Button hangupButton = new Button(this);
        hangupButton.setText("挂断");
        hangupButton.setTextColor(Color.WHITE);
        hangupButton.setBackgroundColor(Color.RED);
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askHangup();
            }
        });
        root.addView(hangupButton);
        setContentView(root);

        IntentFilter filter = new IntentFilter(getPackageName() + ".action.common.videoxy");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(countReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(countReceiver, filter);
        }
        if (listener != null) {
            listener.a();
        }
        // Instead of joining a meeting, connected() is only posted, so the call counts as
        // connected on the next main-loop turn, whereas the SDK's call screen waits for its
        // conference to connect.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected();
            }
        });
    }

    private TextView addText(LinearLayout root, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        root.addView(view);
        return view;
    }

    private void connected() {
        if (ended) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        focusManager = AudioFocusManager.getInstance(this);
        // Only local audio capture with focus handling is started; there is no camera or remote
        // stream, unlike the SDK's call screen.
        audioCapture = new AudioCapture(this);
        focusManager.setAudioCapture(new AudioFocusManager.FocusCallback() {
            @Override
            public void onFocusChanged(int focusState) {
                audioCapture.setMute(focusState < 0);
            }
        });
        focusManager.requestFocus();
        audioCapture.setConfig(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16000, true);
        audioCapture.setSourceId(getIntent().getStringExtra(EXTRA_NUMBER));
        audioCapture.startCapture();
        statusText.setText("通话中");
        if (listener != null) {
            listener.onCallSuccess();
            listener.d();
        }
    }

    private String duration() {
        long seconds = startTime == 0 ? 0 : (SystemClock.elapsedRealtime() - startTime) / 1000;
        return String.format(Locale.CHINESE, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void openRecords() {
        if (callItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, RECORDS_ACTIVITY);
        intent.putExtra("pid", callItem.c().get("pid"));
        intent.putExtra(EXTRA_CALL_ITEM, getIntent().getStringExtra(EXTRA_CALL_ITEM));
        startActivity(intent);
    }

    private void askHangup() {
        if (hangUpItem == null || !hangUpItem.isConfirm()) {
            endCall();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(hangUpItem.getDesc())
                .setPositiveButton("挂断", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endCall();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void stopCall() {
        if (ended) {
            return;
        }
        ended = true;
        if (audioCapture != null) {
            audioCapture.stopCapture();
            focusManager.releaseFocus();
            focusManager.setAudioCapture(null);
        }
        if (listener != null) {
            listener.b(0, duration());
        }
    }

    private void endCall() {
        stopCall();
        finish();
    }

    @Override
    public void onBackPressed() {
        askHangup();
    }

    @Override
    protected void onDestroy() {
        stopCall();
        unregisterReceiver(countReceiver);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
