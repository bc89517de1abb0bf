/*
 * Receives WeChat SDK callbacks: both onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. Only a successful auth response reaches
 * wxCodeListener, and every callback ends in finish.
 */
package com.rallefen.ihdoctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallefen.ihdoctor.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录成功后把 code 交给 wxCodeListener
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it outlives activity instances and holds whichever listener was assigned last;
     * nothing here clears it after the callback.
     */
    public static OnWxCodeListener wxCodeListener;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.appId), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this one rather than the
        // launching intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK
                && wxCodeListener != null) {
            wxCodeListener.onWxCode(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
