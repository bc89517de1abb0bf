/*
 * Collects the written reason for a prescription review and submits it. The prescription id comes
 * from the "prescrRecId" extra. The reason can be typed, with a live character count against 240,
 * or dictated: after the microphone permission is granted, the speech screen is opened with
 * request code 100, and its text is appended in onActivityResult. Confirming posts the id, a check
 * status of "1" and the text to the prescription-processing URL. The response goes to
 * PresAuditCallBack.
 */
package com.rallefen.ihdoctor.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.bean.PrescriptionBean;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;

import app.prescription2.PresAuditCallBack;

import lib.common.util.text.StringUtils;
import app.doctor.base.BaseActivity;
import f.p.a.k.util.ApiUrls;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * 填写处方审核原因
 *
 */
public class PresAuditActivity extends BaseActivity implements View.OnClickListener {
    public Button leftButton;
    public Button rightButton;
    public EditText contentEditText;
    public TextView countView;
    public String prescriptionId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_presaudit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_etnum);
        TextView voiceInputView = (TextView) findViewById(R.id.tv_voiceinput);
        voiceInputView.setOnClickListener(this);
        // The left button is styled here as the secondary cancel action. The right button gets the
        // shared primary style with the confirm label.
        leftButton.setBackgroundResource(R.drawable.bg_btntheme_ho_selector);
        leftButton.setTextColor(getColorStateList(R.drawable.bg_btntext_ho_selector));
        leftButton.setText("取消");
        MediaSessionCompat.stylePrimaryButton(this, rightButton, "确定");

        Intent intent= getIntent();
        prescriptionId = intent.getStringExtra("prescrRecId");


        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths above 240 do not update the label, so it keeps its last value, for
                // example "240/240", even if more text is entered.
                if (s.length() <= 240) {
                    countView.setText(s.length() + "/" + "240");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // The reason is sent as it is, even when empty. No length or blank check is made
                // before posting.
                String inputContent = StringUtils.getText(contentEditText);
                ParamsBuild params = new ParamsBuild(this, ApiUrls.processPrescriptionUrl);
                params.addStr("prescrRecId", prescriptionId);
                params.addStr("checkStatus", "1");
                params.addStr("checkReason", inputContent);
                RequestUtils.getInstance(this).postString(params,
                        new PresAuditCallBack(this, PrescriptionBean.class, this));
                break;
            case R.id.tv_voiceinput:
                //动态申请录音权限
                RxPermissions rxPermissions = new RxPermissions(this);
                // A granted permission opens the speech screen. A denial only shows a toast.
                rxPermissions.request("android.permission.RECORD_AUDIO").subscribe(new Consumer() {
                    @Override
                    public void accept(Object aBoolean) {
                        if ((Boolean) aBoolean) {
                            Intent intent = new Intent(PresAuditActivity.this, RallefenSpeechActivity.class);
                            // Request code 100 is the value onActivityResult checks for.
                            startActivityForResult(intent, 100);
                            MediaSessionCompat.overrideOpenTransition(PresAuditActivity.this);
                        } else {
                            MediaSessionCompat.showToast(PresAuditActivity.this, R.string.permi_audio);
                        }
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dictated text is added after whatever is already typed, and the caret moves to the
        // end. Example: "Dose too high" plus a result of " for age" gives "Dose too high for age",
        // with the caret after "age".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String speechResult = data.getStringExtra("RallefenSpeechResult");
            contentEditText.append(speechResult);
            contentEditText.setSelection(contentEditText.getText().toString().length());
        }
    }

}
