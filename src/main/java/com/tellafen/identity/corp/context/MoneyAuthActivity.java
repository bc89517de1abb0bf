/*
 * Collects an amount the user enters for a corporate money verification, runs the check off the
 * main thread, and hands the updated CorpInfoModel back to the caller. checkIntent and onNewIntent
 * load the model and the two key strings from the launching intent and set a starting returnCode
 * from authStatus. A tap on the submit button starts a CallbackTask, and a what == 1 message
 * carrying a JSONObject reaches onMessage. The closing paths in onMessage, onContentClick and
 * onBackPressed call returnResult, which either starts a result screen or sends a broadcast, so
 * the model is the state every step shares.
 */
package com.tellafen.identity.corp.context;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tellafen.identity.model.CorpInfoModel;

import lib.identity.sdk.R;
import app.common.AppUtils;
import app.common.DecimalInputFilter;
import app.corp.handler.BaseActivity;
import app.corp.handler.MoneyAuthActiveCheck;
import app.corp.handler.MoneyAuthDialogShower;
import app.corp.handler.MoneyAuthResultListener;
import app.corp.handler.MoneyAuthVerifyTask;
import app.task.CallbackTask;
import lib.common.util.text.StringUtils;

import org.json.JSONObject;

public class MoneyAuthActivity extends BaseActivity {

    /**
     * Typed amounts pass through the DecimalInputFilter set in initView; the text is read only
     * when the submit button is tapped.
     */
    public EditText amountEditText ;

    public CorpInfoModel corpInfoModel;
    /**
     * Built in initView and cancelled in onMessage, so a what == 1 message must not arrive before
     * initView has run.
     */
    public ProgressDialog progressDialog;

    /**
     * Taken from the intent extras, or from string resources when an extra is missing or empty.
     */
    public String appMacKey;
    public String appId;

    @Override
    public int getLayoutId() {
        return R.layout.identity_activity_money;
    }

    @Override
    public void onMessage(BaseActivity activity, Message msg) {
        // Only what == 1 is handled; an object that is not a JSONObject fails the cast, takes the
        // catch path, and leaves the screen open.
        if(msg.what==1){
            progressDialog.cancel();
            Object obj = msg.obj;
            if(obj==null) {
                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_submit_fail));
                return ;
            }
            try{
                JSONObject jObj = (JSONObject) obj;
                String returnCode = jObj.getString("returnCode");
                String returnMessage = jObj.getString("returnMessage");
                // returnCode and returnMessage are set before the success fields are read. If a
                // later key is missing, the JSONException is printed and the failure toast shown: the
                // model keeps the new code, but nothing is reported and the screen stays open.
                this.corpInfoModel.returnCode = returnCode;
                this.corpInfoModel.returnMessage = returnMessage;
                // 0000 is the success path: all ten fields are read before any is written, so one
                // missing key throws before the model is half updated.
                if(("0000".equals(returnCode))){
                    String corpName = jObj.getString("corpname");
                    String uscc = jObj.getString("uscc");
                    String occ = jObj.getString("occ");
                    String bankaccount = jObj.getString("bankaccount");
                    String accountname = jObj.getString("accountname");
                    String bankname = jObj.getString("bankname");
                    String bankbranch = jObj.getString("bankbranch");
                    String bankcode = jObj.getString("bankcode");
                    String fullName = jObj.getString("fullName");
                    String cardNumber = jObj.getString("cardNumber");
                    this.corpInfoModel.corpName = corpName;
                    this.corpInfoModel.uscc = uscc;
                    this.corpInfoModel.occ = occ;
                    this.corpInfoModel.bankAccount = bankaccount;
                    this.corpInfoModel.accountName = accountname;
                    this.corpInfoModel.bankName = bankname;
                    this.corpInfoModel.bankBranch = bankbranch;
                    this.corpInfoModel.bankCode = bankcode;
                    this.corpInfoModel.fullName = fullName;
                    this.corpInfoModel.cardNumber = cardNumber;
                    returnResult();
                    finish();
                }else if("9999".equals(returnCode) || "1002".equals(returnCode)) {
                    AppUtils.showToast(getApplicationContext(), AppUtils.isBlank(returnMessage) ? getString(R.string.identity_submit_fail) : returnMessage);
                    returnResult();
                    finish();
                }else{
                    AppUtils.showToast(getApplicationContext(), AppUtils.isBlank(returnMessage) ? getString(R.string.identity_submit_fail) : returnMessage);
                    returnResult();
                    finish();
                }
            }catch(Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_submit_fail));
            }
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public boolean checkIntent(Intent intent, Bundle savedInstanceState) {
        appMacKey = intent.getStringExtra("interface_appMacKey");
        appId = intent.getStringExtra("interface_appID");
        if(TextUtils.isEmpty(appMacKey)) appMacKey = getString(R.string.interface_appMacKey);
        if(TextUtils.isEmpty(appId)) appId = getString(R.string.interface_appID);
        this.corpInfoModel = (CorpInfoModel)intent.getSerializableExtra("ITT_MODEL");
        // Without a model, or with an empty secondVerifyCode, this returns false.
        if(this.corpInfoModel == null) {
            return false;
        }
        // authStatus 1001 and 1002 both start with returnCode 1001; any other status, null
        // included, starts with 0002, which is what a screen closed without a reply reports.
        if("1001".equals(corpInfoModel.authStatus)){
            this.corpInfoModel.returnCode = "1001";
        }else if("1002".equals(this.corpInfoModel.authStatus) ){
            this.corpInfoModel.returnCode = "1001";
        }else{
            this.corpInfoModel.returnCode = "0002";
        }
        return (this.corpInfoModel != null && !TextUtils.isEmpty(this.corpInfoModel.secondVerifyCode));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        amountEditText = (EditText)findViewById(R.id.money_money_et);
        findViewById(R.id.identity_money_next_tv).setOnClickListener(this);
        findViewById(R.id.money_next_tv).setOnClickListener(this);
        InputFilter[] filters = new InputFilter[]{new DecimalInputFilter(1, 2)};
        amountEditText.setFilters(filters);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.identity_submiting));
        // Back and outside touches cannot dismiss it, so it stays up until onMessage cancels it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // For authStatus 1002 the result is reported at once but the screen stays open, so a later
        // close reports the model again.
        if("1002".equals(this.corpInfoModel.authStatus)) {
            returnResult();
        }
    }

    @Override
    public void onContentClick(View v) {
        // This button skips verification and reports the model with whatever returnCode it holds
        // now.
        if(v.getId() == R.id.identity_money_next_tv){
            returnResult();
            this.finish();
        }else if(v.getId() == R.id.money_next_tv){
            String amt = StringUtils.getText(amountEditText);
            // A blank amount only shows the hint as a toast; no request is started.
            if (AppUtils.isBlank(amt)) {
                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_money_money_hint));
            } else{
                sCorpVerify(amt);
            }
        }
    }

    /**
     * 异步认证
     */
    private void sCorpVerify( String amount){
        // The four helpers each receive this activity and are wired into one CallbackTask, which
        // runs on the shared thread pool with no string arguments.
        CallbackTask task = new CallbackTask<>(null);
        task.startCallback = new MoneyAuthDialogShower(this);
        task.worker = new MoneyAuthVerifyTask(this, amount);
        task.gate = new MoneyAuthActiveCheck(this);
        task.resultCallback = new MoneyAuthResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public final void returnResult(){
        // identity_result_type 0 starts the result screen directly; any other value sends a
        // broadcast instead. Both are restricted to this app's package and carry the model under
        // ITT_MODEL.
        if("0".equals(getString(R.string.identity_result_type))) {
            Intent intent = new  Intent(getString(R.string.sdk_end_corp));
            intent.setPackage(getPackageName());
            intent.putExtra("ITT_MODEL", this.corpInfoModel);
            startActivity(intent);
        }else {
            Context context = getApplicationContext();
            CorpInfoModel model = this.corpInfoModel;
            String action = getString(R.string.identity_corp_verify_brc);
            Intent intent = new Intent();
            intent.putExtra("ITT_MODEL", model);
            intent.setAction(action);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed(){
        // The superclass runs first, then the model is reported with the returnCode it holds at
        // that moment.
        super.onBackPressed();
        returnResult();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike checkIntent, a missing model keeps the current one and secondVerifyCode is not
        // checked; the key strings are replaced even then.
        appMacKey = intent.getStringExtra("interface_appMacKey");
        appId = intent.getStringExtra("interface_appID");
        if(TextUtils.isEmpty(appMacKey)) appMacKey = getString(R.string.interface_appMacKey);
        if(TextUtils.isEmpty(appId)) appId = getString(R.string.interface_appID);
        CorpInfoModel newModel = (CorpInfoModel)intent.getSerializableExtra("ITT_MODEL");
        if(newModel == null) {
            return;
        }
        this.corpInfoModel = newModel;
        if("1001".equals(corpInfoModel.authStatus)){
            this.corpInfoModel.returnCode = "1001";
        }else if("1002".equals(this.corpInfoModel.authStatus) ){
            this.corpInfoModel.returnCode = "1001";
        }else{
            this.corpInfoModel.returnCode = "0002";
        }
        if("1002".equals(this.corpInfoModel.authStatus)) {
            returnResult();
        }
    }
}
