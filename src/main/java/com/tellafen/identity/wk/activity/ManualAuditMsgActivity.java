/*
 * Shown after a manual review is submitted. On confirm it returns the secondVerifyCode from the
 * launching intent: for type 2 to the company authorization screen, otherwise as a JSON string to
 * the activity for this package's sdk_end action.
 */
package com.tellafen.identity.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tellafen.identity.model.CorpInfoModel;

import app.identity.core.R;
import com.tellafen.identity.BaseActivity;

import org.json.JSONObject;

/**
 * 人工审核提交界面
 */
public class ManualAuditMsgActivity extends BaseActivity {
    /**
     * 意图类型
     */
    public int intentType;

    /**
     * 人工审核的secondVerifyCode
     */
    public String secondVerifyCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_audit_msg);

        Button buttonConfirm = (Button) findViewById(R.id.btn_manual_audit_msg_confirm);

        intentType = getIntent().getIntExtra("ITT_TYPE", 0);

        // Null when the extra is absent; it is passed on unchanged either way.
        secondVerifyCode = getIntent().getStringExtra("secondVerifyCode");

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jb = new JSONObject();
                    // Type 2 sends a CorpInfoModel with return code 1002 to
                    // CompanyDataAuthActivity; CLEAR_TOP with SINGLE_TOP reuses an existing
                    // instance in the task and removes the screens above it.
                    if (intentType == 2) {
                        CorpInfoModel corpInfo = new CorpInfoModel();
                        corpInfo.returnCode = "1002";
                        corpInfo.secondVerifyCode = secondVerifyCode;

                        startActivity(new Intent(ManualAuditMsgActivity.this, CompanyDataAuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .putExtra("ITT_MODEL", corpInfo));
                    } else {
                        // Other types put return code 1001 into the JSON and deliver it as the
                        // jbResult string, with the target limited to this app's package.
                        jb.put("returnCode", "1001");
                        jb.put("secondVerifyCode", secondVerifyCode);

                        startActivity(new Intent(getString(R.string.sdk_end))
                                .setPackage(getPackageName())
                                .putExtra("jbResult", jb.toString()));
                    }
                } catch (Exception ex) {
                    // JSON errors or a missing target activity are logged and shown as a toast,
                    // and the screen stays open.
                    Log.e("wkException", ex.toString());
                    Toast.makeText(ManualAuditMsgActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
