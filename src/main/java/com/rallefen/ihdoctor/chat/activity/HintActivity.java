/*
 * Shows a forced-logout notice. On creation it fires a GET to the logout endpoint, wipes the
 * stored login id and authorization token, and tells the user the account was signed in elsewhere.
 * The OK button is the only way out: it hands control to FlutterMainActivity.logout2, and back
 * presses are swallowed.
 */
package com.rallefen.ihdoctor.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatRecords;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.doctor.base.BaseActivity;
import app.chat.task.HintRecordsCallback;
import data.dao.AppSettings;
import f.p.a.k.util.ApiUrls;

/**
 * <p>登录提醒界面</p>
 * 
 */
public class HintActivity extends BaseActivity implements View.OnClickListener {
    
	public TextView tvMessage;
	public Button btnOk;

	@Override
	public int getLayoutId() {
		return R.layout.activity_hint;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tvMessage = (TextView) findViewById(R.id.text_message_dialog_hint);
		btnOk = (Button) findViewById(R.id.btn_ok_dialog_hint);
		btnOk.setOnClickListener(this);

		// The logout request runs asynchronously; HintRecordsCallback receives the response.
		ParamsBuild pb = new ParamsBuild(this, ApiUrls.logoutUrl);
		RequestUtils.getInstance(this).get(pb, new HintRecordsCallback(this, ChatRecords.class, this));

		// Both stored credentials are cleared here without waiting for the logout response, so
		// they are gone whatever the request's outcome.
		AppSettings.setAuthLoginId(this, null);
        AppSettings.setAuthorization(this, null);

		tvMessage.setText("您的账号在其它地方登录，请重新登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.btn_ok_dialog_hint:
		        // The only path out of this screen, because the back key is blocked below.
		        FlutterMainActivity.logout2(this);
		        break;
		}
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {

	}
}
