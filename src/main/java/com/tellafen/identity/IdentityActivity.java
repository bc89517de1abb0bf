/*
 * Entry activity of the identity flow. checkIntent registers a receiver for the person and
 * corporate verification actions. It then launches TxSDKActivity or CorpAuthActivity, chosen by
 * the ITT_VERIFY_TYPE extra. When a result broadcast arrives, the receiver copies CorpInfoModel
 * fields into the result intent, sets RESULT_OK and closes every tracked activity. Returning from
 * the launched activity without a broadcast also closes them all, without setting that result. The
 * receiver is unregistered in onDestroy.
 */
package com.tellafen.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;
import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.util.ActivityCollector;

import app.LayoutRes;
import app.StringResources;
import app.corp.handler.BaseActivity;

/**
 * 服务SDK功能入口
 */
public class IdentityActivity extends BaseActivity {
    //广播接收器
    public BroadcastReceiver resultReceiver=new BroadcastReceiver(){
        // The filter lets only the two verification actions through, so one of the two branches
        // below always runs before finishAll.
        @Override
        public void onReceive(Context cxt, Intent intent) {
            Intent backintent=new Intent();
            // The broadcast must carry a CorpInfoModel under ITT_MODEL. If it is missing, the
            // field reads below fail on null.
            CorpInfoModel corpInfoModel=(CorpInfoModel)intent.getSerializableExtra("ITT_MODEL");
            if(getString(StringResources.identity_person_verify_brc).equals(intent.getAction())){
                //如果是个人验证则返回个人验证的字符串
                backintent.putExtra("fullName",corpInfoModel.fullName);
                backintent.putExtra("cardNumber",corpInfoModel.cardNumber);
                backintent.putExtra("jbResult",corpInfoModel.personAuthResult);
                backintent.putExtra("picData",corpInfoModel.picData);
                backintent.putExtra("idPicHead",corpInfoModel.idPictureHead);
                backintent.putExtra("takeimg",corpInfoModel.takeimg);
                backintent.putExtra("takeimgBack",corpInfoModel.takeimgback);
                backintent.putExtra("telno",corpInfoModel.phoneNumber);
                IdentityActivity.this.setResult(RESULT_OK, backintent);
            }else if(getString(StringResources.identity_corp_verify_brc).equals(intent.getAction())){
                //如果是企业验证模式
                backintent.putExtra("fullName",corpInfoModel.fullName);
                backintent.putExtra("cardNumber",corpInfoModel.cardNumber);
                backintent.putExtra("jbResult",corpInfoModel.personAuthResult);
                backintent.putExtra("picData",corpInfoModel.picData);
                backintent.putExtra("idPicHead",corpInfoModel.idPictureHead);
                backintent.putExtra("takeimg",corpInfoModel.takeimg);
                backintent.putExtra("takeimgBack",corpInfoModel.takeimgback);
                backintent.putExtra("telno",corpInfoModel.phoneNumber);
                // The corporate result repeats the eight person keys and adds the person auth code
                // and message, the overall return code, message and second verify code, and the
                // company and bank fields. Some keys differ from the model's field names, such as
                // jbResult for personAuthResult.
                backintent.putExtra("personReturnCode",corpInfoModel.personAuthCode);
                backintent.putExtra("personReturnMessage",corpInfoModel.personAuthTemp);
                backintent.putExtra("returnCode",corpInfoModel.returnCode);
                backintent.putExtra("returnMessage",corpInfoModel.returnMessage);
                backintent.putExtra("secondVerifyCode",corpInfoModel.secondVerifyCode);
                backintent.putExtra("corpname",corpInfoModel.corpName);
                backintent.putExtra("uscc",corpInfoModel.uscc);
                backintent.putExtra("occ",corpInfoModel.occ);
                backintent.putExtra("bankaccount",corpInfoModel.bankAccount);
                backintent.putExtra("accountname",corpInfoModel.accountName);
                backintent.putExtra("bankname",corpInfoModel.bankName);
                backintent.putExtra("bankbranch",corpInfoModel.bankBranch);
                backintent.putExtra("bankcode",corpInfoModel.bankCode);
                backintent.putExtra("banktype",corpInfoModel.bankType);
                backintent.putExtra("license",corpInfoModel.license);
                IdentityActivity.this.setResult(RESULT_OK, backintent);
            }
            //返回结束所有的activity
            ActivityCollector.finishAll();
        }
    };

    /**
     * The base class inflates this layout, which has no handlers, because the screen only hands
     * off to the real flow.
     */
    @Override
    public int getLayoutId() {
        return LayoutRes.identity_activity_identity;
    }

    /**
     * The receiver is registered before either flow starts, so a result broadcast sent while the
     * flow is still running reaches this activity.
     */
    @Override
    public boolean checkIntent(Intent intent, Bundle savedInstanceState) {
        //注册广播接收器，以接受采集后面回传的数据
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(getString(StringResources.identity_person_verify_brc));
        intentFilter.addAction(getString(StringResources.identity_corp_verify_brc));
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(resultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding this app's signature permission reach the receiver.
            registerReceiver(resultReceiver, intentFilter, getPackageName() + ".permission.IDENTITY_RESULT", null);
        }
        // ITT_VERIFY_TYPE is compared with the same string resources that name the broadcast
        // actions. The person flow also receives telno, realName and realIdcard, while the
        // corporate flow gets the verify type itself.
        if(getString(StringResources.identity_person_verify_brc).equals(intent.getStringExtra("ITT_VERIFY_TYPE"))){
            Intent intent1 = new Intent(this, TxSDKActivity.class);
            intent1.putExtra("type", "1");
            intent1.putExtra("interface_appMacKey", intent.getStringExtra("interface_appMacKey"));
            intent1.putExtra("interface_appID", intent.getStringExtra("interface_appID"));
            intent1.putExtra("idcardPic",intent.getStringExtra("idcardPic"));
            intent1.putExtra("hideConfirm",intent.getStringExtra("hideConfirm"));
            intent1.putExtra("telno",intent.getStringExtra("telno"));
            intent1.putExtra("realName",intent.getStringExtra("realName"));
            intent1.putExtra("realIdcard",intent.getStringExtra("realIdcard"));
            // Codes 1000 and 1001 are not told apart in onActivityResult, which closes everything
            // for any code.
            startActivityForResult(intent1, 1000);//这里需要设置请求码
        }else if(getString(StringResources.identity_corp_verify_brc).equals(intent.getStringExtra("ITT_VERIFY_TYPE"))){
            //执行企业验证流程
            Intent intent1 = new Intent(this, CorpAuthActivity.class);
            intent1.putExtra("ITT_VERIFY_TYPE",getString(StringResources.identity_corp_verify_brc));
            intent1.putExtra("interface_appMacKey", intent.getStringExtra("interface_appMacKey"));
            intent1.putExtra("interface_appID", intent.getStringExtra("interface_appID"));
            intent1.putExtra("idcardPic",intent.getStringExtra("idcardPic"));
            intent1.putExtra("hideConfirm",intent.getStringExtra("hideConfirm"));
            startActivityForResult(intent1, 1001);//这里需要设置请求码
        }

        // Returns true even when ITT_VERIFY_TYPE matches neither type. In that case nothing is
        // launched and this empty screen stays open.
        return true;
    }

    /**
     * loadData, initView, onContentClick and onMessage have no work to do, because all logic runs
     * in checkIntent and the receiver.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onContentClick(View v) {

    }

    @Override
    public void onMessage(BaseActivity activity, Message msg) {

    }

    /**
     * Any return from the launched flow, with or without a broadcast, closes every activity
     * tracked by ActivityCollector.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从我们的内部返回后关闭所有的activity
        ActivityCollector.finishAll();
    }

    /**
     * Pairs with the registration in checkIntent, so the receiver does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }
}
