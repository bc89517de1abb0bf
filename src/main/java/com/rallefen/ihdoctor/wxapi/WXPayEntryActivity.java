/*
 * Receives WeChat SDK callbacks the same way as the login entry activity, but for pay responses.
 * Each pay response, successful or not, is rebroadcast with its errCode, and the activity finishes
 * after every callback.
 */
package com.rallefen.ihdoctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallefen.ihdoctor.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.im.session.IntentActions;

/**
 * 微信支付回调页：把支付结果 errCode 以 WxErrCode 广播给支付页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK (0) marks success, but cancel and failure codes are broadcast too, so
            // receivers for wxpayAction must read WxErrCode rather than treat the broadcast itself
            // as success.
            sendBroadcast(new Intent(IntentActions.wxpayAction).putExtra("WxErrCode", resp.errCode));
        }
        finish();
    }
}
