/*
 * Shows an authentication guide screen. When an agreement URL is passed in, the user must tick the
 * agreement box before the confirm button starts TakeIDCardPhotoActivity for a result. The photo,
 * name and ID number extras are read into fields in onCreate and passed on unchanged to that
 * screen. Storage, camera and audio permissions are requested as soon as the screen is created.
 * They are asked for again while not all are granted, and the screen closes after three rounds in
 * which all of them are refused. A result code of 10001 from the photo screen closes this screen
 * and sends a broadcast through SettingsCache.
 */
package com.tellafen.identity.wk.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.identity.v1.context.IdentityActiWeb;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.common.AppUtils;
import app.crypto.SettingsCache;
import com.tellafen.identity.BaseActivity;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import pub.devrel.easypermissions.PermissionRequest;

import java.util.List;

/**
 * 描述：认证引导页
 */
public class AuthTipsActivity extends BaseActivity implements PermissionCallbacks {

    public LinearLayout agreementLayout;
    public CheckBox agreeCheckBox;
    public TextView agreementView,agreeTextView;
    /**
     * Each of these fields stays an empty string when its key is absent from the launching intent.
     * The forwarding intent always puts all three keys.
     */
    public String agreementUrl = "";
    public String idcardPic = "";
    public String realName = "";
    public String realIdcard = "";

    /**
     * All four permissions are requested together. The grant and deny callbacks compare their list
     * sizes with this array's length of four.
     */
    public String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Counts request rounds in which all four permissions were denied. Reaching three closes the
     * screen.
     */
    public int deniedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_auth_tips);

        // <editor-fold defaultstate="collapsed" desc="获取控件 ...">
        agreementLayout = (LinearLayout) findViewById(IdRes.ll_auth_tips_agreement);
        agreeCheckBox = (CheckBox) findViewById(IdRes.cb_auth_tips_i_agree);
        agreementView = (TextView) findViewById(IdRes.tv_auth_tips_agreement);
        agreeTextView = (TextView) findViewById(IdRes.tv_auth_tips_i_agree);
        Button confirmButton = (Button) findViewById(IdRes.btn_auth_tips_confirm);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="接收传递参数 ...">
        if (getIntent().hasExtra("agreementUrl")) {
            agreementUrl = getIntent().getStringExtra("agreementUrl");
        }
        if (getIntent().hasExtra("idcardPic")) {
            idcardPic = getIntent().getStringExtra("idcardPic");
        }
        if (getIntent().hasExtra("realName")) {
            realName = getIntent().getStringExtra("realName");
        }
        if (getIntent().hasExtra("realIdcard")) {
            realIdcard = getIntent().getStringExtra("realIdcard");
        }
        // </editor-fold>

        if (!TextUtils.isEmpty(agreementUrl)) {
            agreementLayout.setVisibility(View.VISIBLE);

            // 点击打开协议，勾选按钮不变
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is dropped when AppUtils.isFastDoubleClick() returns true.
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }

                    startActivity(new Intent(AuthTipsActivity.this, IdentityActiWeb.class)
                            .putExtra("title", "协议确认")
                            .putExtra("url", agreementUrl));
                }
            });

            // 点击勾选同意文字，勾选按钮同改变
            agreeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                }
            });
        } else {
            agreementLayout.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is true only when the agreement row is visible and the box is unchecked.
                // With the row hidden, confirm always goes ahead.
                boolean flag = false;
                if (agreementLayout.getVisibility() == View.VISIBLE) {
                    flag = !agreeCheckBox.isChecked();
                }
                if (flag) {
                    Toast.makeText(AuthTipsActivity.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();

                    return;
                }

                // Runs before every launch of the photo screen, but only after the agreement check
                // has passed.
                MediaSessionCompat.clearIdCardData();

                Intent intent = new Intent(AuthTipsActivity.this, TakeIDCardPhotoActivity.class);
                intent.putExtra("idcardPic", idcardPic);
                intent.putExtra("realName", realName);
                intent.putExtra("realIdcard", realIdcard);
                // ocr_type is fixed at 1 from this screen. Request code 10001 is the code that
                // onActivityResult matches.
                intent.putExtra("ocr_type", 1);

                String isUseOCRParam = getResources().getString(StringResources.check_card_is_used);
                if ("1".equals(isUseOCRParam)) {
                    startActivityForResult(intent, 10001);
                } else {
                    startActivityForResult(intent, 10001);
                }
            }
        });

        // Permissions are checked on every creation, separately from the confirm button, so the
        // request dialog can appear as soon as the screen opens.
        checkAndRequestPermissions();
    }
    // 检查及申请权限
    public final void checkAndRequestPermissions() {
        // Asks only when at least one of the four is missing. Request code 101 tags this request.
        if (!MediaSessionCompat.hasPermissions(this, permissions)) {
            MediaSessionCompat.requestPermissions(new PermissionRequest.Builder(this, 101, permissions)
                    .setRationale("为了确保正常使用，请您同意以下权限")
                    .setPositiveButtonText("我知道了").setNegativeButtonText("").build());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A partial grant, e.g. 3 of 4, gives a list shorter than the array, so the full request
        // is issued again.
        if (perms.size() != permissions.length) {
            checkAndRequestPermissions();
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a round in which all four were refused counts. Denials in rounds one and two raise
        // the count to 1 and 2 and repeat the request. In the third round it reaches 3, so a toast
        // is shown and the screen finishes. Partial denials are not counted and do not trigger a
        // new request here.
        if (perms.size() == permissions.length) {
            deniedCount++;
            if (deniedCount >= 3) {
                Toast.makeText(this, "为了确保正常使用，请前往设置开启相关权限", Toast.LENGTH_LONG).show();
                finish();
            } else {
                checkAndRequestPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to MediaSessionCompat, with this activity as the
        // PermissionCallbacks implementation.
        MediaSessionCompat.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 10001. Any other result, such as a
        // cancelled one, leaves this screen open.
        if (requestCode == 10001 && resultCode == 10001) {
            finish();
            // 发送消息通知相关Activity结束
            SettingsCache.getInstance(this).broadcastManager.sendBroadcast(new Intent("com.tellafen.identity.util.checkCardFinishActivity"));
        }
    }
}
