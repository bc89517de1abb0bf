/*
 * Collects a company's name, credit code, business licence photo and bank account, checks them,
 * and passes them on to the ID card photo step. The licence image comes from the camera or gallery
 * through a bottom popup. onActivityResult shrinks it, writes it back to licensePath and sends
 * that file to the business licence OCR call. The bank list is fetched once by a CallbackTask on
 * the thread pool, handed to handler as message 1001, decrypted with macKey, cached in bankList
 * and shown as a picker. Submit fills corpInfo and starts TakeIDCardPhotoActivity; a later intent
 * with return code 1001 or 1002 forwards to MoneyAuthActivity.
 */
package com.tellafen.identity.wk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.tellafen.identity.corp.context.MoneyAuthActivity;
import com.tellafen.identity.model.CorpInfoModel;

import app.AnimRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.common.AppUtils;
import app.idcard.photo.ActivityAliveCheck;
import app.idcard.photo.AgreeCheckBoxListener;
import app.idcard.photo.AgreementLinkClickListener;
import app.idcard.photo.BankListTask;
import com.tellafen.identity.BaseActivity;
import app.idcard.photo.DismissAnimateListener;
import app.idcard.photo.OcrResultListener;
import app.idcard.photo.PickImageClickListener;
import app.idcard.photo.ResultMessageCallback;
import app.idcard.photo.ShowProgressCallback;
import app.idcard.photo.TakePhotoClickListener;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import app.task.CallbackTask;
import app.wk.model.StringPair;
import lib.common.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDataAuthActivity extends BaseActivity implements PermissionCallbacks, PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Requested as one set. onPermissionsDenied and onPermissionsGranted compare list sizes with
     * this array's length, so adding or removing an entry changes when the prompt repeats.
     */
    public static  final String[] permissions =  {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    /**
     * These three start empty and are only copied from the incoming intent. They are passed on
     * unchanged to TakeIDCardPhotoActivity.
     */
    public String idCardPic = "";// 身份证人像照
    public String realName = "";// 实名
    public String realIdCard = "";// 身份证号
    /**
     * Filled from the edit texts only when the submit view is clicked. validateBankInfo reads
     * bankAccount and accountName, so it must run after those assignments.
     */
    public String corpName;
    public String uscc;
    public String bankAccount;
    public String accountName;
    public String bankType;

    public PopupWindow popupWindow;
    public LinearLayout popupLayout;
    public EditText corpNameEdit;
    public ImageView licenseImageView;
    public String licenseFileName = "license.jpg";
    /**
     * licenseDir is set in onCreate to a "license" folder under the app cache dir. Request code 0
     * reads licensePath without assigning it, so it must already hold the camera output path when
     * that result arrives.
     */
    public String licenseDir;
    public String licensePath;
    public EditText usccEdit;
    public EditText bankAccountEdit;
    public EditText accountNameEdit;
    /**
     * Holds the bank code picked in showBankListDialog, while bankTypeText shows the bank name.
     * Submit reads the code from this field.
     */
    public EditText bankTypeEdit;

    public TextView bankTypeText;

    public ProgressDialog progressDialog;

    /**
     * Non-null means a licence image has been loaded. Submit refuses to continue without it and
     * recompresses it for upload.
     */
    public Bitmap licenseBitmap;

    /**
     * Both are read from string resources in onCreate. macKey decrypts the bank list reply and is
     * forwarded, with appId, to MoneyAuthActivity.
     */
    public String appId;
    public String macKey;

    /**
     * A single instance is reused; each successful submit overwrites its fields before sending it
     * on.
     */
    public CorpInfoModel corpInfo = new CorpInfoModel();

    public  LinearLayout agreementLayout;
    public  CheckBox agreementCheckBox;
    public  TextView agreementText;
    public  TextView agreementLinkText;

    /**
     * An empty list means it has not been loaded, and clicking the bank type view then starts a
     * fetch. In each pair, first is the display name and second is the bank code.
     */
    public ArrayList<StringPair> bankList = new ArrayList<>();

    /**
     * Counts only denials of the whole permission set; the third one closes the screen.
     */
    public int permissionDeniedCount = 0;

    /**
     * Prompts only if at least one of the four permissions is missing, using request code 101 and
     * a rationale. The answer returns through onRequestPermissionsResult.
     */
    public final void ensurePermissions()
    {
        if(!MediaSessionCompat.hasPermissions(this, permissions))
        {
            MediaSessionCompat.requestPermissions(new PermissionRequest.Builder(this,101,permissions).setRationale("为了确保正常使用，请您同意以下权限")
                    .setPositiveButtonText("我知道了").setNegativeButtonText("").build());
        }
    }

    /**
     * Each failure throws an Exception whose message is shown to the user as a toast by the submit
     * handler, which then stops.
     */
    public final void validateBankInfo() throws Exception
    {
        // The account must be 9 to 24 digits and nothing else. For example, "6222000012345" (13
        // digits) passes, while "6222-0000" fails because of the dash.
        if(TextUtils.isEmpty(bankAccount) || bankAccount.length() > 24 || !Pattern.compile("^\\d{9,24}$").matcher(bankAccount).matches())
        {
            throw new Exception("银行卡号校验错误");
        }
        // The name must be 5 to 50 characters, drawn from ASCII letters, digits, underscore,
        // hyphen, ASCII or full-width parentheses and the CJK range. For example, "ABC Ltd" fails
        // because a space is not allowed.
        if(TextUtils.isEmpty(accountName) || accountName.length() < 5 || accountName.length() > 50 || !Pattern.compile("^[A-Za-z0-9_()（）\\-\\u4e00-\\u9fa5]{5,64}$").matcher(accountName).matches())
        {
            throw new Exception("账户名称校验错误");
        }
    }

    public final void showBankListDialog()
    {
        // Names are copied in list order, so the dialog's clicked index points back to the same
        // bankList entry.
        String[] bankNameArray = new String[bankList.size()];
        for(int i=0; i<bankList.size(); i++)
        {
            bankNameArray[i] = bankList.get(i).first;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String bankName = bankList.get(which).first;
                String bankCode = bankList.get(which).second;
                // The visible label gets the name, and the hidden edit text gets the code used as
                // bankType on submit.
                bankTypeText.setText(bankName);
                bankTypeEdit.setText(bankCode);
            }
        };

        dialog.setItems(bankNameArray, dialogListener);

        dialog.create().show();
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: {
                    // Dismissed before any check, so the dialog is never left open after a blank
                    // or unreadable reply.
                    progressDialog.cancel();

                    String encryptData = (String)msg.obj;

                    // A blank reply leaves bankList empty, so the next tap on the bank type view
                    // fetches again.
                    if(AppUtils.isBlank(encryptData))
                    {
                        AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_submit_fail));
                        return;
                    }

                    try {
                        bankList.clear();

                        // The reply is decoded with macKey and must contain a "bankList" array
                        // whose items have "name" and "code". A missing key throws, and its
                        // message is shown as a toast.
                        JSONObject dataJson = MediaSessionCompat.parseIdentityReply(macKey, encryptData);
                        JSONArray lstJson = dataJson.getJSONArray("bankList");
                        for(int i=0 ; i<lstJson.length(); i++){
                            JSONObject itemJson = lstJson.getJSONObject(i);
                            StringPair item = new StringPair(itemJson.getString("name"), itemJson.getString("code"));
                            bankList.add(item);
                        }

                        showBankListDialog();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        MediaSessionCompat.showIdentityToast(getApplicationContext(), ex.getMessage());
                    }

                }
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_company_data_auth);

        corpNameEdit = (EditText) findViewById(IdRes.corp_corpname_et);
        usccEdit = (EditText) findViewById(IdRes.corp_uscc_et);
        bankAccountEdit = (EditText) findViewById(IdRes.corp_bankaccount_et);
        accountNameEdit = (EditText) findViewById(IdRes.corp_accountname_et);
        bankTypeEdit = (EditText) findViewById(IdRes.corp_banktype_et);
        bankTypeText = (TextView) findViewById(IdRes.corp_banktype_tv);
        licenseImageView = (ImageView) findViewById(IdRes.corp_license_im);

        licenseImageView.setOnClickListener(this);
        // Tapping the bank type label either fetches the list or opens the cached picker.
        findViewById(IdRes.corp_banktype_tv).setOnClickListener(this);
        findViewById(IdRes.corp_auth_tv).setOnClickListener(this);
        findViewById(IdRes.corp_auth_tv).setVisibility(View.VISIBLE);
        findViewById(IdRes.corp_legalauth_tv).setVisibility(View.VISIBLE);

        // Bottom popup with camera and gallery options. Tapping outside it or on its root view
        // dismisses it, and onDismiss then restores the window brightness.
        popupWindow = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(LayoutRes.identity_pop_corp, null);
        popupLayout = (LinearLayout) layout.findViewById(IdRes.pop_corp_ll);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(layout);
        popupWindow.setAnimationStyle(StyleRes.identity_anim_pop_bottom);
        popupWindow.setOnDismissListener(this);

        layout.findViewById(IdRes.pop_corp_root_ll).setOnClickListener(new DismissAnimateListener(this));
        layout.findViewById(IdRes.pop_corp_cam_ll).setOnClickListener(new TakePhotoClickListener(this));
        layout.findViewById(IdRes.pop_corp_pic_ll).setOnClickListener(new PickImageClickListener(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);

        // The consent row is set up only when this extra is present. Without the extra,
        // agreementLayout stays null and submit skips the consent check; an empty URL hides the
        // row, which also skips it.
        if (getIntent().hasExtra("agreementUrl")) {
            String agreementUrl = getIntent().getStringExtra("agreementUrl");

            agreementLayout = (LinearLayout) findViewById(IdRes.identity_agreement_ll);
            agreementCheckBox = (CheckBox) findViewById(IdRes.identity_agreement_cb);
            agreementText = (TextView) findViewById(IdRes.identity_agreement_tv);
            agreementLinkText = (TextView) findViewById(IdRes.identity_agreement_tv0);

            if (TextUtils.isEmpty(agreementUrl)) {
                agreementLayout.setVisibility(View.GONE);
            } else {
                agreementLayout.setVisibility(View.VISIBLE);
                agreementText.setOnClickListener(new AgreementLinkClickListener(this, agreementUrl));
                agreementLinkText.setOnClickListener(new AgreeCheckBoxListener(this));
            }
        }

        if (getIntent().hasExtra("idcardPic")) {
            idCardPic = getIntent().getStringExtra("idcardPic");
        }
        if (getIntent().hasExtra("realName")) {
            realName = getIntent().getStringExtra("realName");
        }
        if (getIntent().hasExtra("realIdcard")) {
            realIdCard = getIntent().getStringExtra("realIdcard");
        }

        ensurePermissions();

        // Built once here; nothing in this class reads licenseDir again.
        licenseDir = AppUtils.getCacheDirPath(getApplicationContext()) + File.separator + "license";

        appId = getString(StringResources.interface_appID);
        macKey = getString(StringResources.interface_appMacKey);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Expects a CorpInfoModel under "ITT_MODEL". An empty return code, or any code other than
        // 1001 or 1002, leaves this screen as it is.
        CorpInfoModel model = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        if(!TextUtils.isEmpty(model.returnCode))
        {
            if ("1001".equals(model.returnCode) || "1002".equals(model.returnCode))
            {
                Intent nextIntent = new Intent(this, MoneyAuthActivity.class);
                // The return code is copied into authStatus before the model is forwarded.
                // finish() then removes this screen from the back stack.
                model.authStatus = model.returnCode;
                nextIntent.putExtra("ITT_MODEL", model);
                nextIntent.putExtra("interface_appMacKey", macKey);
                nextIntent.putExtra("interface_appID",appId);
                startActivity(nextIntent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Request code 0 uses the file already at licensePath;
        // request code 1 first resolves the path from the returned intent data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    if (!new File(licensePath).exists()) {
                        AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_no_pic));
                        return;
                    }

                    // The progress dialog is shown here and is not cancelled anywhere in this
                    // method.
                    progressDialog.show();

                    licenseBitmap = AppUtils.decodeSampledBitmap(licensePath, getApplicationContext());
                    // Downsampled, then compressed to at most 4194304 bytes (4 MiB), and written
                    // over licensePath. The OCR call therefore reads the rewritten file.
                    MediaSessionCompat.writeBytes(AppUtils.compressToSize(licenseBitmap, 4194304), licensePath);

                    File file = new File(licensePath);
                    OcrRequestParams param = new OcrRequestParams();
                    param.setImageFile(file);
                    OCR.getInstance(CompanyDataAuthActivity.this).recognizeBusinessLicense(param, new OcrResultListener(this));
                }
                break;
                case 1: {
                    licensePath = AppUtils.getPathFromIntent(getApplicationContext(), data);
                    if (!new File(licensePath).exists())
                    {
                        AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_no_pic));
                        return;
                    }

                    progressDialog.show();

                    licenseBitmap = AppUtils.decodeSampledBitmap(licensePath, getApplicationContext());
                    MediaSessionCompat.writeBytes(AppUtils.compressToSize(licenseBitmap, 4194304), licensePath);

                    File file = new File(licensePath);
                    OcrRequestParams param = new OcrRequestParams();
                    param.setImageFile(file);
                    OCR.getInstance(CompanyDataAuthActivity.this).recognizeBusinessLicense(param, new OcrResultListener(this));
                }
                break;
            }
        }
    }

    /**
     * Undoes the 0.5 alpha dimming applied when the popup opens.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.corp_license_im) {
            // Dims the window to half brightness and plays the slide-in animation before showing
            // the popup at the bottom. A freshly inflated layout is passed as the parent view.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            Animation animationPopOn = AnimationUtils.loadAnimation(this, AnimRes.identity_pop_bottom_on);
            popupLayout.startAnimation(animationPopOn);

            View parent = getLayoutInflater().inflate(LayoutRes.identity_activity_corp, null);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else if (id == IdRes.corp_banktype_tv) {
            // Fetch only when nothing is cached. The task runs on the shared thread pool, so it
            // does not queue behind other AsyncTasks.
            if(bankList.size() == 0)
            {
                //请调用银行列表接口
                CallbackTask interfaceTask = new CallbackTask<>(null);
                interfaceTask.startCallback = new ShowProgressCallback(this);
                interfaceTask.worker = new BankListTask(this);
                interfaceTask.gate = new ActivityAliveCheck(this);
                interfaceTask.resultCallback = new ResultMessageCallback(this);

                interfaceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            else
            {
                showBankListDialog();
            }
        } else if (id == IdRes.corp_auth_tv) {
            // Checks run in this order: name, credit code, licence image, account, account name,
            // bank type, consent, then format rules. The first failure shows its toast and
            // returns.
            corpName = StringUtils.textOf(corpNameEdit);
            uscc = StringUtils.textOf(usccEdit);
            bankAccount = StringUtils.textOf(bankAccountEdit);
            accountName = StringUtils.textOf(accountNameEdit);
            bankType = StringUtils.textOf(bankTypeEdit);

            if (AppUtils.isBlank(corpName)) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_corpname_hint));
                return;
            }
            if (AppUtils.isBlank(uscc)) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_uscc_hint));
                return;
            }
            if (licenseBitmap == null) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_license_hint));
                return;
            }
            if (AppUtils.isBlank(bankAccount)) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_bankaccount_hint));
                return;
            }
            if (AppUtils.isBlank(accountName)) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_accountname_hint));
                return;
            }
            if (AppUtils.isBlank(bankType)) {
                AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_banktype_hint));
                return;
            }

            if(agreementLayout != null && agreementLayout.getVisibility() == View.VISIBLE && !agreementCheckBox.isChecked())
            {
                AppUtils.showToast(getApplicationContext(), "请先阅读并同意协议");
                return;
            }

            try {
                validateBankInfo();
            }
            catch (Exception ex)
            {
                AppUtils.showToast(getApplicationContext(), ex.getMessage());
                return;
            }

            // Called only after every check has passed, so a rejected submit leaves it untouched.
            MediaSessionCompat.clearIdCardData();

            // The cap is 80 * 1024 = 81920 bytes. Base64.DEFAULT adds line breaks to the encoded
            // text.
            String licenseBase64 = Base64.encodeToString(AppUtils.compressToSize(licenseBitmap, 80 * 1024), Base64.DEFAULT);

            corpInfo.corpName = corpName;
            corpInfo.uscc = uscc;
            // occ is given the same value as uscc.
            corpInfo.occ = uscc;

            corpInfo.bankAccount = bankAccount;
            corpInfo.accountName = accountName;
            corpInfo.bankType = bankType;
            corpInfo.license = licenseBase64;

            Intent intent = new Intent(this, TakeIDCardPhotoActivity.class);
            intent.putExtra("idcardPic", idCardPic);
            intent.putExtra("realName", realName);
            intent.putExtra("realIdcard", realIdCard);
            // Type 2 is the company path; ConfirmLivingPhotoActivity reads the ITT_MODEL extra
            // only when the type is 2.
            intent.putExtra("ITT_TYPE", 2);
            intent.putExtra("ITT_MODEL", corpInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial of all four permissions counts. For example, denying everything twice
        // re-prompts both times, and the third full denial shows a toast and finishes; a partial
        // denial does nothing here.
        if (perms.size() == permissions.length) {
            if (++permissionDeniedCount >= 3) {
                Toast.makeText(this, "为了确保正常使用，请前往设置开启相关权限", Toast.LENGTH_LONG).show();
                finish();
            } else {
                ensurePermissions();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When only some permissions were granted, the prompt is shown again for the rest.
        if (perms.size() != permissions.length) {
            ensurePermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to MediaSessionCompat with this activity as the callbacks
        // target.
        MediaSessionCompat.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
