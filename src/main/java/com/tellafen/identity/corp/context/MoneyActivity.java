/*
 * Takes an amount typed by the user, verifies it on a background CallbackTask, and hands the
 * updated CorpInfoModel back through an activity start. checkIntent refuses to open the screen
 * unless ITT_MODEL holds a model with a non-empty secondVerifyCode. The next button checks only
 * that the amount is non-blank before starting the task. Its JSONObject reply arrives in
 * onMessage, which records returnCode and returnMessage on the model. Every outcome except a null
 * or unparseable reply, along with the skip button and back press, calls returnResult.
 */
package com.tellafen.identity.corp.context;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tellafen.identity.model.CorpInfoModel;

import lib.common.util.text.StringUtils;
import lib.identity.sdk.R;
import app.task.CallbackTask;
import app.common.AppUtils;
import app.common.DecimalInputFilter;
import app.corp.handler.BaseActivity;
import app.corp.handler.MoneyActiveCheck;
import app.corp.handler.MoneyDialogShower;
import app.corp.handler.MoneyResultListener;
import app.corp.handler.MoneyVerifyTask;

import org.json.JSONObject;

public class MoneyActivity extends BaseActivity {

    public EditText moneyEt;
    public ProgressDialog progressDialog;
    /**
     * Comes from the intent, is updated by onMessage, and is sent back by returnResult.
     */
    public CorpInfoModel corpInfo;

    @Override
    public void onMessage(BaseActivity mContext, Message msg) {

        if(msg.what == 1) {

            // Cancelled first so the dialog closes on every path below.
            progressDialog.cancel();

            JSONObject strMap = null;

            // A null reply is treated as a failure but neither returns the result nor finishes, so
            // the user can retry.
            if(msg.obj == null) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_submit_fail));

                return;
            }

            try {

                strMap = (JSONObject) msg.obj;

                // getString throws when a key is missing, which lands in the catch. That path only
                // shows a toast and does not return or finish.
                String returnCode = strMap.getString("returnCode");
                String returnMessage = strMap.getString("returnMessage");

                corpInfo.returnCode = returnCode;
                corpInfo.returnMessage = returnMessage;

                //认证成功
                if("0000".equals(returnCode)) {
                    String corpname = strMap.getString("corpname");
                    String uscc = strMap.getString("uscc");
                    String occ = strMap.getString("occ");
                    String bankaccount = strMap.getString("bankaccount");
                    String accountname = strMap.getString("accountname");
                    String bankname = strMap.getString("bankname");
                    String bankbranch = strMap.getString("bankbranch");
                    String bankcode = strMap.getString("bankcode");
                    String fullName = strMap.getString("fullName");
                    String cardNumber = strMap.getString("cardNumber");

                    corpInfo.corpName = corpname;
                    corpInfo.uscc = uscc;
                    corpInfo.occ = occ;
                    corpInfo.bankAccount = bankaccount;
                    corpInfo.accountName = accountname;
                    corpInfo.bankName = bankname;
                    corpInfo.bankBranch = bankbranch;
                    corpInfo.bankCode = bankcode;
                    corpInfo.fullName = fullName;
                    corpInfo.cardNumber = cardNumber;

                    returnResult();

                    finish();
                }
                else if("9999".equals(returnCode) || "1002".equals(returnCode)) {

                    AppUtils.showToast(getApplicationContext(), AppUtils.isBlank(returnMessage) ? getString(R.string.identity_submit_fail) : returnMessage);

                    returnResult();

                    finish();
                }
                else{

                    AppUtils.showToast(getApplicationContext(), AppUtils.isBlank(returnMessage) ? getString(R.string.identity_submit_fail) : returnMessage);

                    returnResult();

                    finish();
                }

            }
            catch(Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_submit_fail));
            }
        }
    }

    @Override
    public boolean checkIntent(Intent intent, Bundle savedInstanceState) {

        // Rejects an intent with no model or an empty secondVerifyCode.
        corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");

        if(null == corpInfo || TextUtils.isEmpty(corpInfo.secondVerifyCode)) {

            return false;
        }

        return true;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onContentClick(View arg0) {

        if(arg0.getId() == R.id.identity_money_next_tv) {

            returnResult();

            finish();
        }
        else if(arg0.getId() == R.id.money_next_tv) {

            // Only blankness is checked here; the format limits come from the input filter set in
            // initView.
            String moneyStr = StringUtils.getText(moneyEt);

            if(AppUtils.isBlank(moneyStr)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_money_money_hint));
            }
            else {

                // Each callback receives this activity, and the worker also receives the entered
                // amount; the reply comes back as message 1.
                CallbackTask task = new CallbackTask<>(null);
                task.startCallback = new MoneyDialogShower(this);
                task.worker = new MoneyVerifyTask(this, moneyStr);
                task.gate = new MoneyActiveCheck(this);
                task.resultCallback = new MoneyResultListener(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_activity_money;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        moneyEt = findViewById(R.id.money_money_et);
        findViewById(R.id.identity_money_next_tv).setOnClickListener(this);
        findViewById(R.id.money_next_tv).setOnClickListener(this);

        //设置小数点以后两位
        moneyEt.setFilters(new InputFilter[]{new DecimalInputFilter(1, 2)});

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.identity_submiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public final void returnResult() {

        // The action name comes from the sdk_end_corp resource, and setPackage limits delivery to
        // a component of this app that declares that action.
        Intent resultIntent = new Intent(getString(R.string.sdk_end_corp));
        resultIntent.setPackage(getPackageName());

        resultIntent.putExtra("ITT_MODEL", corpInfo);

        startActivity(resultIntent);
    }

    @Override
    public void onBackPressed() {

        // Back press lets the default handling close the screen and also sends the model back.
        super.onBackPressed();

        returnResult();
    }
}
