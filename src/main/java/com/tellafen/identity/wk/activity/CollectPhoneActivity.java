/*
 * Collects a mobile number and checks its format. It then passes the number on to
 * ManualAuditActivity, together with the auth type and, for type 2, the corporate info model.
 */
package com.tellafen.identity.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellafen.identity.model.CorpInfoModel;

import app.IdRes;
import app.LayoutRes;
import com.tellafen.identity.BaseActivity;

import lib.common.util.text.StringUtils;

import java.util.regex.Pattern;

public class CollectPhoneActivity extends BaseActivity {

    public EditText phoneEdit;
    public Button confirmButton;

    public int type ;
    public CorpInfoModel corpInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_collect_phone);

        // <editor-fold defaultstate="collapsed" desc="获取控件 ...">
        phoneEdit = (EditText) findViewById(IdRes.et_collect_phone_phone);
        confirmButton = (Button) findViewById(IdRes.btn_collect_phone_confirm);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="接收传递参数 ...">
        type = getIntent().getIntExtra("ITT_TYPE", 0);
        // The type defaults to 0 when absent. The model is read, and later forwarded, only for
        // type 2.
        if (type == 2) {
            corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        }
        // </editor-fold>

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = StringUtils.getText(phoneEdit);

                // Empty input is ignored without any message.
                if (TextUtils.isEmpty(mobile)) {
                    return;
                }

                // The whole text must match: an optional + with digits, then 1, a digit from 2 to
                // 9 and nine more digits. For example, 13800000000 and +8613800000000 pass, while
                // 11000000000 fails.
                if (!Pattern.matches("(\\+\\d+)?1[23456789]\\d{9}$", mobile)) {
                    Toast.makeText(CollectPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_LONG).show();

                    return;
                }

                Intent intent = new Intent(CollectPhoneActivity.this, ManualAuditActivity.class);
                intent.putExtra("ITT_TYPE", type);
                if (type == 2) {
                    intent.putExtra("ITT_MODEL", corpInfo);
                }
                intent.putExtra("mobile", mobile);
                // This screen stays open underneath ManualAuditActivity.
                startActivity(intent);
            }
        });
    }
}
