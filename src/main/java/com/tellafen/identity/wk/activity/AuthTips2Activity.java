/*
 * Prepares the face liveness check and launches it when the user confirms. onCreate initialises
 * the face SDK with a license id from a string resource and fills livenessTypes with eye, mouth
 * and head-turn actions. The click handler then writes those actions and the quality thresholds
 * into the SDK config before starting FaceLivenessExpActivity. ITT_TYPE is passed on, and for type
 * 2 the CorpInfoModel from ITT_MODEL goes with it.
 */
package com.tellafen.identity.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.tellafen.identity.model.CorpInfoModel;

import app.identity.sdk.R;
import com.tellafen.identity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AuthTips2Activity extends BaseActivity {

	public static final int DEFAULT_TYPE = 0;

	/**
	 * Read by setBaiduParams. Because random order is turned off there, the order in which actions
	 * are added here is the order that is kept.
	 */
	public List<LivenessTypeEnum> livenessTypes = new ArrayList<LivenessTypeEnum>(); // 活体检测策略

	public int type;
	public CorpInfoModel corpInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_tips2);

		// 初始化百度SDK
		FaceSDKManager.getInstance().initialize(this, getString(R.string.identity_baidu_live_license_id), "idl-license.face-android");

		// 设置活体检测动作
		livenessTypes.clear();
		livenessTypes.add(LivenessTypeEnum.Eye);
		livenessTypes.add(LivenessTypeEnum.Mouth);
		livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);

		type = getIntent().getIntExtra("ITT_TYPE", 0);
		if (type == 2) {
			corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
		}

		Button confirmButton = (Button) findViewById(R.id.btn_auth_tips2_confirm); // 确认按钮
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The config is applied on each click, after the SDK was initialised in onCreate,
				// so it is in place before the liveness screen starts.
				setBaiduParams();
				Intent intent = new Intent(AuthTips2Activity.this, FaceLivenessExpActivity.class);
				intent.putExtra("ITT_TYPE", type);
				if (type == 2) {
					intent.putExtra("ITT_MODEL", corpInfo);
				}
				startActivity(intent);
			}
		});
	}

	private void setBaiduParams() {
		// The current config object is fetched, changed and set back, so any setting not touched
		// here keeps its existing value.
		FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
		faceConfig.setLivenessTypeList(livenessTypes); // 设置活体检测
		faceConfig.setLivenessRandom(false); // 活体动作不随机

		faceConfig.setBlurnessValue(0.5f);
		faceConfig.setBrightnessValue(40);
		faceConfig.setCropFaceValue(400);
		faceConfig.setHeadPitchValue(10);
		faceConfig.setHeadRollValue(10);
		faceConfig.setHeadYawValue(10);
		faceConfig.setMinFaceSize(200);
		faceConfig.setNotFaceValue(0.6f);
		faceConfig.setOcclusionValue(0.5f);
		faceConfig.setCheckFaceQuality(true);
		faceConfig.setFaceDecodeNumberOfThreads(2);
		FaceSDKManager.getInstance().setFaceConfig(faceConfig);
	}

}
