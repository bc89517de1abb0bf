/*
 * Lets a user sign in with phone number plus password or with phone number plus SMS code, and
 * loginMode selects which form is shown and submitted. onCreate binds the views and sends every
 * click to onClick. For login, onClick first checks the phone (11 digits starting with 1) and the
 * agreement checkbox, then builds a ParamsBuild request for the chosen mode. The password is
 * AES-encrypted and Base64-encoded before it is posted. Login responses go to callback classes
 * built with this activity, and handleLoginSuccess stores the returned auth values, opens
 * MainActivity and finishes this screen.
 */
package com.rallefen.ihdoctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.activity.WebBrowserActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginBean;

import lib.common.util.text.StringUtils;
import app.doctor.base.BaseActivity;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.AppState;
import f.p.a.k.util.ResendCountDownTimer;
import data.dao.AppSettings;
import app.login.callback.LoginBeanCallback;
import app.login.callback.LoginCallback;
import app.login.callback.MainStartCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText, timeText, timeNoteText, methodSwitchText, forgetPwdText, pactText, privacyText;
    public EditText phoneEditText, pwdEditText, vericodeEditText;
    public ImageView clearPhoneButton, showPwdButton, topImage;
    public LinearLayout sendForgetCodeLayout, forgetPwdLayout;
    public RelativeLayout pwdLayout, vericodeLayout;
    public Button loginButton;
    public CheckBox agreementCheckBox;
    /**
     * Only the tv_method_login click changes this, and the login branch treats any value other
     * than 1 as SMS login.
     */
    public int loginMode = 1;      //1:账号登录 2:验证码登录
    public ResendCountDownTimer codeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = (TextView) findViewById(R.id.tv_title_login);
        phoneEditText = (EditText) findViewById(R.id.et_phone_login);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clearphone_login);
        clearPhoneButton.setOnClickListener(this);

        pwdLayout = (RelativeLayout) findViewById(R.id.rl_pwd_login);
        pwdEditText = (EditText) findViewById(R.id.et_pwd_login);
        showPwdButton = (ImageView) findViewById(R.id.iv_pwd_show_login);
        showPwdButton.setOnClickListener(this);

        vericodeLayout = (RelativeLayout) findViewById(R.id.rl_vericode_login);
        vericodeEditText = (EditText) findViewById(R.id.et_vericode_login);
        sendForgetCodeLayout = (LinearLayout) findViewById(R.id.send_forget_code);
        sendForgetCodeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.text_time);
        timeNoteText = (TextView) findViewById(R.id.text_time_note);

        topImage = (ImageView) findViewById(R.id.iv_login_top);

        forgetPwdLayout = (LinearLayout) findViewById(R.id.ll_forgetpwd_login);
        methodSwitchText = (TextView) findViewById(R.id.tv_method_login);
        methodSwitchText.setOnClickListener(this);

        forgetPwdText = (TextView) findViewById(R.id.tv_forgetpwd_login);
        forgetPwdText.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        pactText = (TextView) findViewById(R.id.tv_pact_login);
        pactText.setOnClickListener(this);
        privacyText = (TextView) findViewById(R.id.tv_privacy_login);
        privacyText.setOnClickListener(this);

        agreementCheckBox = (CheckBox) findViewById(R.id.cb_useragreement);

        // AppState.userRole is used directly as a drawable resource id for the header image.
        topImage.setImageResource(AppState.userRole);

        // Built once with the send-code layout and both countdown labels and kept in a public
        // field; nothing in this class starts it.
        codeTimer = new ResendCountDownTimer(120000L, 1000L, sendForgetCodeLayout, timeText, timeNoteText, "发送验证码");

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the phone field has text; INVISIBLE keeps
                // its space, so the field does not shift when it toggles.
                if (editable.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clearphone_login:
                phoneEditText.setText("");
                break;
            case R.id.iv_pwd_show_login:
                // 144 is the value the else branch sets
                // (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD), so this test detects the
                // visible state and switches back to masked.
                if (144 == pwdEditText.getInputType()) {          //切换为不可见
                    pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    showPwdButton.setImageResource(R.mipmap.ic_pwd_hiden);
                } else {
                    pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    showPwdButton.setImageResource(R.mipmap.ic_pwd_show);
                }
                pwdEditText.setSelection(pwdEditText.getText().toString().length());     //将光标移至文字末尾
                break;
            case R.id.send_forget_code:
                // Sending a code checks only the phone number; the agreement checkbox is checked
                // only on login.
                final String codePhone = StringUtils.getText(phoneEditText);
                if (TextUtils.isEmpty(codePhone)) {
                    MediaSessionCompat.showToast(this, "请输入手机号");
                    return;
                }
                // Pattern.matches must match the whole string, so only 11 digits starting with 1
                // pass: "13800138000" is accepted, while "1380013800" (10 digits) and
                // "23800138000" are rejected.
                if (!TextUtils.isEmpty(codePhone) && (!Pattern.matches("^1[\\d]{10}", codePhone))) {
                    MediaSessionCompat.showToast(this, "手机号格式不正确");
                    return;
                }
                ParamsBuild codeBuild = new ParamsBuild(this, ApiUrls.loginSmsUrl);
                codeBuild.addStr("telNo", codePhone);
                codeBuild.addStr("useType", "1");
                // Unlike the login calls this is a GET, and its response goes to
                // MainStartCallback.
                RequestUtils.getInstance(this).get(codeBuild, new MainStartCallback(this, ReturnBase.class, this));
                break;
            case R.id.btn_login:
                // The keyboard is hidden before validation, so a failing-check toast is not
                // covered by it.
                BaseActivity.hideSoftInput(this);

                final String phone = StringUtils.getText(phoneEditText);
                if (TextUtils.isEmpty(phone)) {
                    MediaSessionCompat.showToast(this, "请输入手机号");
                    return;
                }
                if (!TextUtils.isEmpty(phone) && (!Pattern.matches("^1[\\d]{10}", phone))) {
                    MediaSessionCompat.showToast(this, "手机号格式不正确");
                    return;
                }
                // The checks run in order, phone then format then agreement, and the first failure
                // shows its toast and returns without sending anything.
                if (!agreementCheckBox.isChecked()) {
                    MediaSessionCompat.showToast(this, "您还未同意用户协议");
                    return;
                }

                if (loginMode == 1) {
                    final String pwd = StringUtils.getText(pwdEditText);
                    if (TextUtils.isEmpty(pwd)) {
                        MediaSessionCompat.showToast(this, "请输入登录密码");
                        return;
                    }
                    //AES加密
                    String encodePwd = null;
                    String key = "AES_KEY_16_CHARS";
                    // The key string's bytes are the raw AES key; its 16 ASCII characters give 16
                    // bytes, which selects AES-128.
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                    try {
                        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                        // PKCS5 padding rounds up to whole 16-byte blocks, so an 8-byte password
                        // encrypts to 16 bytes and a 16-byte one to 32 bytes. pwd.getBytes() uses
                        // the platform default charset.
                        byte[] encodeBytes = cipher.doFinal(pwd.getBytes());
                        encodePwd = com.ainemo.sdk.utils.Base64Utils.encode(encodeBytes, "");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    }
                    //账号密码登录
                    ParamsBuild login = new ParamsBuild(this, ApiUrls.loginCheckUrl);
                    login.addStr("appId", "1");
                    login.addStr("platform", "2");
                    // orgId is AppState.userId, the same value appended to the agreement and
                    // privacy URLs below.
                    login.addStr("orgId", AppState.userId);
                    login.addStr("terminalType", "2");
                    login.addStr("username", phone);
                    login.addStr("password", encodePwd);
                    // Password login posts to loginCheckUrl and is handled by LoginCallback, while
                    // SMS login below uses a different endpoint, different field names and
                    // LoginBeanCallback. Both parse the reply as LoginBean.
                    RequestUtils.getInstance(this).postString(login, new LoginCallback(this, LoginBean.class, this));
                } else {
                    // The code is only checked for being non-empty here; its length and format are
                    // not checked locally.
                    String verifyCode = StringUtils.getText(vericodeEditText);
                    if (TextUtils.isEmpty(verifyCode)) {
                        MediaSessionCompat.showToast(this, "请输入短信验证码");
                        return;
                    }
                    //验证码登录
                    ParamsBuild smsLogin = new ParamsBuild(this, ApiUrls.smsLoginUrl);
                    smsLogin.addStr("appId", "1");
                    smsLogin.addStr("platform", "2");
                    smsLogin.addStr("orgId", AppState.userId);
                    smsLogin.addStr("terminalType", "2");
                    smsLogin.addStr("phoneNumber", phone);
                    smsLogin.addStr("verificationCode", verifyCode);
                    RequestUtils.getInstance(this).postString(smsLogin, new LoginBeanCallback(this, LoginBean.class, this));
                }
                break;
            case R.id.tv_method_login:
                // The else-if means a loginMode other than 1 or 2 leaves the views unchanged.
                // Switching to SMS hides the password row with GONE, so it takes no space, and
                // hides the forgot-password row with INVISIBLE, so the layout keeps its place.
                if (loginMode == 1) {
                    loginMode = 2;
                    pwdLayout.setVisibility(View.GONE);
                    vericodeLayout.setVisibility(View.VISIBLE);
                    forgetPwdLayout.setVisibility(View.INVISIBLE);
                    titleText.setText("手机验证码登录");
                    // The switch text always names the mode the next tap will select.
                    methodSwitchText.setText("账号密码登录");
                } else if (loginMode == 2) {
                    loginMode = 1;
                    pwdLayout.setVisibility(View.VISIBLE);
                    vericodeLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                    titleText.setText("账号密码登录");
                    methodSwitchText.setText("手机号验证码登录");
                }
                break;
            case R.id.tv_forgetpwd_login:
                // A raw HashMap carries the page title and pushType 1 to the Flutter route
                // "/setPassWord".
                HashMap params = StringUtils.newMap("titleStr", "忘记密码");
                params.put("pushType", 1);
                FlutterMainActivity.startFlutter(this, "/setPassWord", params);
                break;
            case R.id.tv_pact_login:
                Intent pactIntent = new Intent(this, WebBrowserActivity.class);
                pactIntent.putExtra("extra.title", "服务协议");
                // The URL is built as the base, then "?orgId=", then the user id, e.g.
                // serviceProtocolUrl + "?orgId=" + AppState.userId.
                pactIntent.putExtra("extra.url", ApiUrls.serviceProtocolUrl + "?orgId=" + AppState.userId);
                startActivity(pactIntent);
                // The transition is overridden right after startActivity so that it applies to
                // this launch.
                overridePendingTransition(R.anim.out_of_left, R.anim.in_form_right);
                break;
            case R.id.tv_privacy_login:
                Intent pviIntent = new Intent(this, WebBrowserActivity.class);
                pviIntent.putExtra("extra.title", "隐私政策");
                pviIntent.putExtra("extra.url", ApiUrls.privacyPolicyUrl + "?orgId=" + AppState.userId);
                startActivity(pviIntent);
                overridePendingTransition(R.anim.out_of_left, R.anim.in_form_right);
                break;
        }
    }

    /**
     * Static and takes the activity as a parameter, so it can be called with the activity instance
     * from outside this class. It assumes loginBean.getData() is non-null.
     */
    public static void handleLoginSuccess(LoginActivity loginActivity, LoginBean loginBean) {
        MediaSessionCompat.showToast(loginActivity, "登录成功");
        // Both auth values are saved before MainActivity starts, so they are already stored when
        // it launches.
        AppSettings.setAuthLoginId(loginActivity, loginBean.getData().getAuthLoginId());
        AppSettings.setAuthorization(loginActivity, loginBean.getData().getAuthorization());

        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
        loginActivity.overridePendingTransition(R.anim.out_of_left, R.anim.in_form_right);
        // Finishing removes the login screen from the back stack, so back from MainActivity does
        // not return here.
        loginActivity.finish();
    }
}
