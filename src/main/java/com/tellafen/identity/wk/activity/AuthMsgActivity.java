/*
 * Shows the outcome of an identity check, passed in as JSON in the "jbResult" extra, and routes
 * the user onward from its confirm button. The ITT_TYPE extra picks the mode: type 2 treats
 * returnCode "1001" as success and carries a CorpInfoModel, and any other type treats "0000" as
 * success. On failure the static IdCardData.attempts decides between another liveness attempt and
 * manual review, and that counter is shared with the screens started from here. Every button path
 * finishes this activity.
 */
package com.tellafen.identity.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.model.CorpInfoModel;

import app.identity.sdk.R;
import app.identity.core.support.common.IdCardData;
import com.tellafen.identity.BaseActivity;

import org.json.JSONObject;

public class AuthMsgActivity extends BaseActivity {

	public int type;

	public ImageView resultImage;
	public TextView messageView;
	public LinearLayout failLayout;
	public TextView failMessageView;
	public Button confirmButton;
	/**
	 * Set only when type is 2; the type-2 button paths read it and pass it on, so that mode needs
	 * the ITT_MODEL extra.
	 */
	public CorpInfoModel corpInfo;

	/**
	 * These empty defaults let the equals checks below run even when the JSON cannot be read.
	 */
	public String jbResult = "";
	public JSONObject resultJson = null;
	public String returnCode = "";
	public String returnMessage = "";
	public String secondVerifyCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_msg);

		resultImage = findViewById(R.id.iv_auth_msg_msg);
		messageView = findViewById(R.id.tv_auth_msg_msg);
		failLayout = findViewById(R.id.ll_auth_msg_fail);
		failMessageView = findViewById(R.id.tv_auth_msg_fail_msg);
		confirmButton = findViewById(R.id.btn_auth_msg_confirm);

		type = getIntent().getIntExtra("ITT_TYPE", 0);
		if (type == 2) {
			corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");

		}

		jbResult = getIntent().getStringExtra("jbResult");
		// Fields are read in order, so a payload lacking only secondVerifyCode still sets
		// returnCode and returnMessage. A missing or malformed extra leaves returnCode as "",
		// which matches neither success code and shows the failure screen.
		try {
			resultJson = new JSONObject(jbResult);
			returnCode = resultJson.getString("returnCode");
			returnMessage = resultJson.getString("returnMessage");
			secondVerifyCode = resultJson.getString("secondVerifyCode");
		} catch (Exception e) {
			Log.e("wkException", e.toString());
		}

		if (type == 2) {

			if (returnCode.equals("1001")) {// 成功
				resultImage.setImageResource(R.mipmap.img_success_green);
				messageView.setText(returnMessage);
				failLayout.setVisibility(View.GONE);
				failMessageView.setText(returnMessage);
				confirmButton.setText("确认");
			} else {// 失败
				resultImage.setImageResource(R.drawable.identity_fail);
				messageView.setText("认证失败");
				failLayout.setVisibility(View.VISIBLE);
				failMessageView.setText(returnMessage);

				// Only a count of 0 offers another attempt; any other value labels the button for
				// manual review.
				if (IdCardData.attempts == 0) {// 第一次，重新认证
					confirmButton.setText("重新认证");
				} else {// 第二次，强制人工审核
					confirmButton.setText("人工审核");
				}
			}

		} else {
			if (returnCode.equals("0000")) {// 成功
				resultImage.setImageResource(R.mipmap.img_success_green);
				messageView.setText("认证成功");
				failLayout.setVisibility(View.GONE);
				failMessageView.setText(returnMessage);
				confirmButton.setText("确认");
			} else {// 失败
				resultImage.setImageResource(R.drawable.identity_fail);
				messageView.setText("认证失败");
				failLayout.setVisibility(View.VISIBLE);
				failMessageView.setText(returnMessage);

				if (IdCardData.attempts == 0) {// 第一次，重新认证
					confirmButton.setText("重新认证");
				} else {// 第二次，强制人工审核
					confirmButton.setText("人工审核");
				}
			}
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 2) {
					if (returnCode.equals("1001")) {// 成功
						Intent intent = new Intent(AuthMsgActivity.this, CompanyDataAuthActivity.class);
						// The name and card number come from the static IdCardData and are copied
						// onto the model together with the raw result JSON.
						corpInfo.fullName = IdCardData.fullName;
						corpInfo.cardNumber = IdCardData.cardNumber;
						corpInfo.personAuthResult = jbResult;
						corpInfo.returnCode = returnCode;
						corpInfo.returnMessage = returnMessage;
						corpInfo.secondVerifyCode = secondVerifyCode;
						intent.putExtra("ITT_MODEL", corpInfo);
						// CLEAR_TOP together with SINGLE_TOP returns to an existing
						// CompanyDataAuthActivity in the task, closing the screens above it,
						// instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {// 失败，重新认证
						if (IdCardData.attempts == 0) {// 第一次，重新认证
							// The count is raised before relaunching, so the next failure on this
							// screen offers manual review instead.
							IdCardData.attempts++;
							Intent intent = new Intent(AuthMsgActivity.this, FaceLivenessExpActivity.class);
							intent.putExtra("ITT_TYPE", type);
							intent.putExtra("ITT_MODEL", corpInfo);
							startActivity(intent);
						} else {// 第二次，强制人工审核
							Intent intent = new Intent(AuthMsgActivity.this, CollectPhoneActivity.class);
							intent.putExtra("ITT_TYPE", type);
							intent.putExtra("ITT_MODEL", corpInfo);
							startActivity(intent);
						}
					}
				} else {
					if (returnCode.equals("0000")) {// 成功
						// An intent whose action comes from a string resource. Only an activity of
						// this app that declares that action receives it.
						Intent sdkIntent = new Intent(getString(R.string.sdk_end));
						sdkIntent.setPackage(getPackageName());
						sdkIntent.putExtra("fullName", IdCardData.fullName);
						sdkIntent.putExtra("cardNumber", IdCardData.cardNumber);
						sdkIntent.putExtra("jbResult", jbResult);
						startActivity(sdkIntent);
					} else {// 失败，重新认证
						if (IdCardData.attempts == 0) {// 第一次，重新认证
							IdCardData.attempts++;
							Intent intent = new Intent(AuthMsgActivity.this, FaceLivenessExpActivity.class);
							intent.putExtra("ITT_TYPE", type);
							startActivity(intent);
						} else {// 第二次，强制人工审核
							Intent intent = new Intent(AuthMsgActivity.this, CollectPhoneActivity.class);
							intent.putExtra("ITT_TYPE", type);
							startActivity(intent);
						}
					}
				}
				// This runs after every branch, so the result screen is not left on the back
				// stack.
				finish();
			}
		});
	}
}
