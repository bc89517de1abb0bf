/*
 * Pops up a shift-swap system message. The text is built from the docname and servicddate fields
 * according to type code 121001, 121002 or 121003, then shown and spoken through SpeechUtils. The
 * left button stops speech and closes. The right button stops speech, opens a Flutter route chosen
 * by type, and marks the message read by mscUniqueid. Speech is also stopped on destroy.
 */
package com.rallefen.ihdoctor.chat.activity.dialog;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.doctor.base.BaseActivity;
import app.im.session.DateFormatUtil;
import f.p.a.k.util.SpeechUtils;

import java.util.HashMap;

public class ChangePlanApplyActivity extends BaseActivity implements View.OnClickListener {

	public CustomMsgJson customMsg;
	public Button btnLeft;
	public Button btnRight;
	public TextView tvMsg;

	public SpeechSynthesizer speechSynthesizer;

	@Override
	public int getLayoutId() {
		return R.layout.activity_changeplanapply;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tvMsg = (TextView) findViewById(R.id.tv_msg);
		customMsg = (CustomMsgJson) getIntent().getSerializableExtra("CustomMsgJson");
		// For any other type code the text stays empty, so the dialog shows and speaks nothing.
		String speechText = "";
		// The CustomMsgJson extra must be present; a missing extra fails here on getT().
		switch (customMsg.getT()) {
			case 121001:
				speechText = customMsg.getD().get("docname").toString() + "医生发出换班邀请，换班日期" + customMsg.getD().get("servicddate").toString();
				break;
			case 121002:
				speechText = customMsg.getD().get("docname").toString() + "医生同意换班邀请，换班时间" + customMsg.getD().get("servicddate").toString();
				break;
			case 121003:
				speechText = customMsg.getD().get("docname").toString() + "医生拒绝换班邀请，换班时间" + customMsg.getD().get("servicddate").toString() + "，请注意值班";
				break;
		}

		tvMsg.setText(speechText);

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);

		// The returned synthesizer is kept so every exit path can stop speech.
		speechSynthesizer = SpeechUtils.speak(this, speechText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if(speechSynthesizer!=null){speechSynthesizer.stopSpeaking();}
			finish();
			break;
		case R.id.btn_right:
			if(speechSynthesizer!=null){speechSynthesizer.stopSpeaking();}
			// Type 121001 opens the swap detail list by changeRecId. Types 121002 and 121003 open
			// the accepts settings page for the swap date.
			switch (customMsg.getT()) {
				case 121001:
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("fromDeal",1);
					params.put("changeRecId",customMsg.getD().get("id"));
					FlutterMainActivity.startFlutter(this, "/switchDetialList",params);
					finish();
					break;
				case 121002:
				case 121003:
					HashMap<String, Object> params1 = new HashMap<String, Object>();
					params1.put("acceptsDate", customMsg.getD().get("servicddate"));
					params1.put("serviceSetId", customMsg.getD().get("serviceSetId"));
					params1.put("type", 1);
					// The weekday is derived from the servicddate string, so that field must be
					// present and parseable by DateFormatUtil.
					params1.put("week", DateFormatUtil.weekdayOf(customMsg.getD().get("servicddate").toString()));
					FlutterMainActivity.startFlutter(this, "/AcceptsSettingPage", params1);
					finish();
					break;
				default:
					break;
			}
			// This still runs after finish(), because finish only schedules closing. It runs for
			// every type code, including unknown ones.
			MediaSessionCompat.markSystemMessageRead(this, customMsg.getD().get("mscUniqueid").toString());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers closes that bypass the buttons, such as the system destroying the activity.
		if(speechSynthesizer!=null){speechSynthesizer.stopSpeaking();}
	}

}
