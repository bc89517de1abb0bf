/*
 * Alerts the doctor that a patient has entered the consultation room and speaks a fixed prompt.
 * The left button or the content area closes the alert. The right button requests audio and camera
 * permission through RxPermissions. If both are granted, it builds a VideoCallItem from the
 * message, starts the call with the meeting number, password and imid, and finishes; otherwise it
 * shows a toast. The message is marked read as soon as the permission request is made.
 */
package com.rallefen.ihdoctor.chat.activity.dialog;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.cloud.SpeechSynthesizer;
import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.xylink.sdk.sample.bean.VideoCallItem;

import app.doctor.base.BaseActivity;
import f.p.a.k.util.SpeechUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * <p>入诊提醒界面</p>
 * 
 */
public class EnterVideoActivity extends BaseActivity implements View.OnClickListener {

	public CustomMsgJson customMsg;
	public Button btnLeft;
	public Button btnRight;

	public LinearLayout layoutRoot;
	public LinearLayout llContent;

	public SpeechSynthesizer speechSynthesizer;

	@Override
	public int getLayoutId() {
		return R.layout.activity_entervideo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		llContent = (LinearLayout) findViewById(R.id.ll_content);
		layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
		llContent.setOnClickListener(this);
		layoutRoot.setOnClickListener(this);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight= (Button) findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// The message is read before any click can arrive, so every handler can rely on customMsg
		// being set.
		customMsg = (CustomMsgJson) getIntent().getSerializableExtra("CustomMsgJson");

		String speechText = "您的患者已进入诊室，请尽快进入诊室进行视频看诊";
		// The synthesizer is kept so speech can be stopped in onDestroy.
		speechSynthesizer = SpeechUtils.speak(this, speechText);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
			case R.id.ll_content:
				finish();
				break;
			case R.id.btn_right:
				// A new RxPermissions instance is created on each tap of the right button.
				RxPermissions rxPermission = new RxPermissions(this);
				rxPermission.request(
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.CAMERA)
						.subscribe(new Consumer() {
							@Override
							public void accept(Object aBoolean) {
								if ((Boolean) aBoolean) {
									VideoCallItem contact = new VideoCallItem(
											customMsg.getOcRecId(),
											"1",
											false
									);
									contact.a("isExpert", "1");
									contact.a("pid", customMsg.getD().get("pid").toString());
									contact.a("busTypeId", String.valueOf(customMsg.getBusTypeId()));
									contact.a("recId", customMsg.getRecId());
									// The meeting number, password and imid come from the message
									// payload; toString fails if any of them is absent.
									MediaSessionCompat.startVideoCall(
											EnterVideoActivity.this,
											customMsg.getD().get("meetingNo").toString(),
											customMsg.getD().get("meetingPwd").toString(),
											customMsg.getD().get("imid").toString(),
											contact
									);
									// Finishes only after the call has been started, so a denied
									// permission keeps the alert open.
									EnterVideoActivity.this.finish();
								} else {
									MediaSessionCompat.showToast(EnterVideoActivity.this, R.string.permi_audio_camera);
								}
							}
						}, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
				// This runs right after subscribe, not inside the callback, so the message is
				// marked read whether or not permission is granted.
				MediaSessionCompat.markSystemMessageRead(this, customMsg.getD().get("mscUniqueid").toString());
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops any prompt still speaking when the alert closes, whichever way it closes.
		if(speechSynthesizer!=null){speechSynthesizer.stopSpeaking();}
	}

}
