/*
 * Reads an identity-verification result passed in as Intent extras and acts on its returnCode. On
 * "0000" it posts the verified name and ID number to the save-verify endpoint. On any other code,
 * or on missing name or number, it shows a toast and closes. All earlier activities are finished
 * on creation and the back key is ignored, so this screen never returns to previous ones.
 */
package com.rallefen.ihdoctor.hbca.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.tellafen.identity.util.ActivityCollector;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import app.doctor.base.BaseActivity;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import app.identity.callback.IdentityReceiveCallback;

import org.json.JSONObject;

public class IdentityReceiveActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_identityreceive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
        //关闭之前所有Activity
        ActivityCollector.finishAll();
        Logger.traceEvent("IdentityReceiveActivity onCreate");
        try {
            /**
             * JSON
             * returnCode 成功为0000   首次要二次校验的返回码1001
             * secondVerifyCode 二次校验类型
             */
            JSONObject re = new JSONObject(getIntent().getStringExtra("jbResult"));
            String returnCode = re.getString("returnCode");
            if (returnCode.equals("0000")) {
                String idCardName = getIntent().getStringExtra("fullName");
                String idCardNumber = getIntent().getStringExtra("cardNumber");
                Logger.traceEvent("identity verify returnCode:" + returnCode);
                // Both extras must be non-empty; otherwise the toast prints them as they are, e.g.
                // "idCardName:null,idCardNumber:null" when neither extra was passed.
                if (!TextUtils.isEmpty(idCardName) && !TextUtils.isEmpty(idCardNumber)) {
                    ParamsBuild paramsBuild = new ParamsBuild(this, ApiUrls.saveVerifyInfoUrl);
                    paramsBuild.addStr("doctorName", idCardName);
                    paramsBuild.addStr("idNo", idCardNumber);
                    // This branch does not call finish(), so the activity stays open while the
                    // request is pending and its result is handled by IdentityReceiveCallback.
                    RequestUtils.getInstance(this).postString(paramsBuild, new IdentityReceiveCallback(this, ReturnBase.class, this));
                } else {
                    MediaSessionCompat.showLongToast(this, "idCardName:" + idCardName + ",idCardNumber:" + idCardNumber);
                    finish();
                }
            } else if (returnCode.equals("1001")) {
                // For 1001 the toast shows the raw secondVerifyCode value from the JSON.
                MediaSessionCompat.showLongToast(this, re.getString("secondVerifyCode"));
                finish();
            } else {
                MediaSessionCompat.showLongToast(this, "实名认证失败");
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        /*禁止使用返回键*/
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCallbacks();
    }
}
