/*
 * Collects a company's registration details, a license photo and bank account data, checks them,
 * and passes them to TxSDKActivity as a CorpInfoModel. checkIntent runs first: it reads
 * credentials and pass-through flags from the launching intent and asks for storage and camera
 * permissions when they are not held. initView then binds the form, builds the photo-source popup
 * and shows the agreement row when a URL is supplied. Clicks arrive in onContentClick. The license
 * image opens the popup, and the chosen picture comes back through onActivityResult into
 * licenseBitmap. The bank-type label either fetches the bank list on a CallbackTask, whose reply
 * reaches onMessage, or reuses the cached list. A later onNewIntent that carries certain
 * person-auth codes forwards the model to MoneyAuthActivity and closes this screen.
 */
package com.tellafen.identity.corp.context;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;

import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.model.CorpInfoModel;
import pub.devrel.easypermissions.AppSettingsDialog;

import lib.common.util.text.StringUtils;
import lib.identity.sdk.R;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import app.wk.model.StringPair;
import app.task.CallbackTask;
import app.common.AppUtils;
import app.corp.handler.AuthActiveCheck;
import app.corp.handler.AuthResultListener;
import app.corp.handler.BankListTask;
import app.corp.handler.BaseActivity;
import app.corp.handler.CameraAuthClickListener;
import app.corp.handler.CancelAuthClickListener;
import app.corp.handler.CheckToggleClickListener;
import app.corp.handler.CorpAuthDialogShower;
import app.corp.handler.GalleryAuthClickListener;
import app.corp.handler.OpenAgreementClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpAuthActivity extends BaseActivity implements PermissionCallbacks, PopupWindow.OnDismissListener {

    /**
     * Permissions needed before a license photo can be taken or picked. They are checked at
     * startup with request code 1 and again when the license image is tapped, with request code 2.
     */
    public static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    public LinearLayout popupLayout;
    public PopupWindow popupWindow;
    public EditText corpNameEt;
    public EditText usccEt;
    public EditText occEt;
    public EditText bankAccountEt;
    public EditText accountNameEt;
    public EditText bankNameEt;
    public EditText bankBranchEt;
    public EditText bankCodeEt;
    public EditText bankTypeEt;
    public TextView bankTypeText;
    public ProgressDialog progressDialog;
    public ImageView licenseImage;
    /**
     * Set in checkIntent to the app cache directory path, a file separator and "license".
     */
    public String licenseDir;
    /**
     * For request 0 this must already hold the picture path when the result arrives, because
     * onActivityResult only reads it there. For request 1 it is filled from the returned intent.
     */
    public String picPath;
    public String licenseFileName = "license.jpg";
    /**
     * Null means no photo has been chosen yet, and submission is refused until one is decoded.
     */
    public Bitmap licenseBitmap;

    /**
     * Snapshots of the form text, retaken on each submit click. validateInputs reads bankAccount
     * and accountName from these fields, not from the views.
     */
    public String corpName;
    public String uscc;
    public String occ;
    public String bankAccount;
    public String accountName;
    public String bankName;
    public String bankBranch;
    public String bankCode;
    public String bankType;

    /**
     * These fall back to string resources when the intent extras are absent or empty. appMacKey is
     * also handed to parseIdentityReply to read the bank-list reply.
     */
    public String appId;
    public String appMacKey;
    /**
     * A single instance is reused across submits. Each submit overwrites its fields and sends it
     * as the ITT_MODEL extra.
     */
    public CorpInfoModel corpInfo = new CorpInfoModel();

    public LinearLayout agreementLayout;
    public CheckBox agreementCheckBox;
    public TextView agreementText;
    public TextView agreementLinkText;
    public String idCardPic;
    /**
     * hideConfirm, idCardPic and bd are only carried through from the incoming intent to the next
     * activity's intent.
     */
    public String hideConfirm;
    public boolean bd = false;

    /**
     * Cache of name/code pairs. An empty list means nothing has been fetched yet, so a tap on the
     * bank-type label starts a fetch instead of showing the dialog.
     */
    public ArrayList<StringPair> bankList = new ArrayList<>();

    @Override
    public void onMessage(BaseActivity mContext, Message msg) {

        if(msg.what == 1) {

            // The dialog is cancelled before anything else so it closes on every path, including a
            // blank reply or a parse failure.
            progressDialog.cancel();

            String result = (String) msg.obj;

            if(AppUtils.isBlank(result)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_submit_fail));

                return;
            }

            try {

                // Cleared first so a repeated fetch does not add duplicates. If parsing throws
                // midway, the list keeps only the entries added before the failure.
                bankList.clear();

                JSONObject strMap = MediaSessionCompat.parseIdentityReply(appMacKey, result);

                JSONArray jsonArr = strMap.getJSONArray("bankList");

                for(int i = 0; i < jsonArr.length(); i++) {

                    JSONObject tempJson = jsonArr.getJSONObject(i);

                    // In each StringPair, first holds the name shown in the dialog and second
                    // holds the code written into bankTypeEt.
                    bankList.add(new StringPair(tempJson.getString("name"), tempJson.getString("code")));
                }

                showBankListDialog();
            }
            catch(Exception e) {
                e.printStackTrace();

                MediaSessionCompat.showIdentityToast(getApplicationContext(), e.getMessage());
            }
        }
    }

    @Override
    public boolean checkIntent(Intent intent, Bundle savedInstanceState) {

        // The request is fired without waiting for the answer, and checkIntent still returns true,
        // so the screen opens even if the user denies.
        if(!MediaSessionCompat.hasPermissions(this, permissions)) {

            MediaSessionCompat.requestPermissions(this, getString(R.string.identity_perm_request), 1, permissions);
        }

        licenseDir = StringUtils.join(new StringBuilder().append(AppUtils.getCacheDirPath(getApplicationContext())),
                File.separator, "license");

        appMacKey = intent.getStringExtra("interface_appMacKey");
        appId = intent.getStringExtra("interface_appID");
        idCardPic = intent.getStringExtra("idcardPic");
        hideConfirm = intent.getStringExtra("hideConfirm");
        bd = intent.getBooleanExtra("bd", false);

        if(TextUtils.isEmpty(appMacKey)) {

            appMacKey = getString(R.string.interface_appMacKey);
        }

        if(TextUtils.isEmpty(appId)) {

            appId = getString(R.string.interface_appID);
        }

        return true;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onContentClick(View arg0) {

        if(arg0.getId() == R.id.corp_license_im) {

            if(!MediaSessionCompat.hasPermissions(this, permissions)) {
                MediaSessionCompat.requestPermissions(this, getString(R.string.identity_perm_request), 2, permissions);
                return;
            }

            // Dims the activity window to half opacity while the popup is up; onDismiss restores
            // full opacity.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            Animation populAnimation = AnimationUtils.loadAnimation(this, R.anim.identity_pop_bottom_on);
            popupLayout.startAnimation(populAnimation);
            // This fresh inflation of the screen layout serves only as the anchor argument; the
            // popup is pinned to the bottom edge with zero offsets.
            View parent = getLayoutInflater().inflate(R.layout.identity_activity_corp,
                    null);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        else if(arg0.getId() == R.id.corp_corpname_tv) {
            AppUtils.showToast(getApplicationContext(), getString(R.string.identity_test));
        }
        else if(arg0.getId() == R.id.corp_auth_tv) {

            // The agreement check applies only while the row is visible, which initView arranges
            // only when an agreementUrl extra is present.
            if(agreementLayout.getVisibility() == View.VISIBLE) {
                if(!agreementCheckBox.isChecked()) {
                    MediaSessionCompat.showIdentityToast(getApplicationContext(), "请先阅读并同意协议");
                    return;
                }
            }

            corpName = StringUtils.getText(corpNameEt);
            uscc = StringUtils.getText(usccEt);
            occ = StringUtils.getText(occEt);
            bankAccount = StringUtils.getText(bankAccountEt);
            accountName = StringUtils.getText(accountNameEt);
            bankName = StringUtils.getText(bankNameEt);
            bankBranch = StringUtils.getText(bankBranchEt);
            bankCode = StringUtils.getText(bankCodeEt);
            bankType = StringUtils.getText(bankTypeEt);

            // Required items are checked in form order, and the first missing one stops submission
            // with its hint toast. bankName, bankBranch and bankCode are optional.
            if(AppUtils.isBlank(corpName)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_corpname_hint));
                return;
            }
            else if(AppUtils.isBlank(uscc)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_uscc_hint));
                return;
            }
            else if(AppUtils.isBlank(occ)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_occ_hint));
                return;
            }
            else if(licenseBitmap == null) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_license_hint));
                return;
            }
            else if(AppUtils.isBlank(bankAccount)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_bankaccount_hint));
                return;
            }
            else if(AppUtils.isBlank(accountName)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_accountname_hint));
                return;
            }
            else if(AppUtils.isBlank(bankType)) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_banktype_hint));
                return;
            }

            try {

                // Format checks run only after the blank checks. The exception's message becomes
                // the toast and nothing is submitted.
                validateInputs();
            }
            catch(Exception e) {

                e.printStackTrace();

                AppUtils.showToast(getApplicationContext(), e.getMessage());

                return;
            }

            //image
            String licenseStr = Base64.encodeToString(AppUtils.compressToSize(licenseBitmap, 80 * 1024), Base64.DEFAULT);

            corpInfo.corpName = corpName;
            corpInfo.uscc = uscc;
            corpInfo.occ = occ;
            corpInfo.bankAccount = bankAccount;
            corpInfo.accountName = accountName;
            corpInfo.bankName = bankName;
            corpInfo.bankBranch = bankBranch;
            corpInfo.bankCode = bankCode;
            corpInfo.bankType = bankType;
            corpInfo.license = licenseStr;

            // The target gets type "1", ITT_TYPE 2, the credentials, the pass-through extras and
            // the filled model. This activity is not finished, so it stays on the back stack.
            Intent intent = new Intent(this, TxSDKActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("interface_appMacKey", appMacKey);
            intent.putExtra("interface_appID", appId);
            intent.putExtra("idcardPic", idCardPic);
            intent.putExtra("hideConfirm", hideConfirm);
            intent.putExtra("ITT_TYPE", 2);
            intent.putExtra("ITT_MODEL", corpInfo);
            intent.putExtra("bd", bd);

            startActivity(intent);
        }
        else if(arg0.getId() == R.id.corp_banktype_tv) {

            // Each callback of the task is given this activity, and the task runs on the shared
            // thread pool with an empty argument array; the reply reaches onMessage as message 1.
            if(bankList.size() == 0) {

                CallbackTask task = new CallbackTask<>(null);
                task.startCallback = new CorpAuthDialogShower(this);
                task.worker = new BankListTask(this);
                task.gate = new AuthActiveCheck(this);
                task.resultCallback = new AuthResultListener(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            else {
                showBankListDialog();
            }


        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_activity_corpauth;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        corpNameEt = findViewById(R.id.corp_corpname_et);
        usccEt = findViewById(R.id.corp_uscc_et);
        occEt = findViewById(R.id.corp_occ_et);
        bankAccountEt = findViewById(R.id.corp_bankaccount_et);
        accountNameEt = findViewById(R.id.corp_accountname_et);
        bankNameEt = findViewById(R.id.corp_bankname_et);
        bankBranchEt = findViewById(R.id.corp_bankbranch_et);
        bankCodeEt = findViewById(R.id.corp_bankcode_et);
        bankTypeEt = findViewById(R.id.corp_banktype_et);

        bankTypeText = findViewById(R.id.corp_banktype_tv);

        findViewById(R.id.corp_license_im).setOnClickListener(this);
        findViewById(R.id.corp_banktype_tv).setOnClickListener(this);

        findViewById(R.id.corp_corpname_tv).setOnClickListener(this);
        // The corp-name label gets a click listener but is hidden here, so its test toast cannot
        // be reached by a tap.
        findViewById(R.id.corp_corpname_tv).setVisibility(View.GONE);

        findViewById(R.id.corp_auth_tv).setOnClickListener(this);
        findViewById(R.id.corp_auth_tv).setVisibility(View.VISIBLE);

        findViewById(R.id.corp_legalauth_ll).setVisibility(View.VISIBLE);

        licenseImage = findViewById(R.id.corp_license_im);

        //create popup window
        popupWindow = new PopupWindow(this);
        // The content is inflated once and reused for every showing. With a background set,
        // focusable and outside-touchable, a touch outside closes the popup, and each dismissal
        // calls onDismiss to undo the dimming.
        View view = getLayoutInflater().inflate(R.layout.identity_pop_corp, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.pop_corp_ll);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.identity_anim_pop_bottom);
        popupWindow.setOnDismissListener(this);
        //取消
        view.findViewById(R.id.pop_corp_root_ll).setOnClickListener(new CancelAuthClickListener(this));
        //拍照
        view.findViewById(R.id.pop_corp_cam_ll).setOnClickListener(new CameraAuthClickListener(this));
        //从相册获取
        view.findViewById(R.id.pop_corp_pic_ll).setOnClickListener(new GalleryAuthClickListener(this));

        // Not cancelable by the user; onMessage is where it gets closed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.identity_submiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // 协议
        String agreementUrl = getIntent().getStringExtra("agreementUrl");

        agreementLayout = (LinearLayout) findViewById(R.id.identity_agreement_ll);
        agreementCheckBox = (CheckBox) findViewById(R.id.identity_agreement_cb);
        agreementText = (TextView) findViewById(R.id.identity_agreement_tv);
        agreementLinkText = (TextView) findViewById(R.id.identity_agreement_tv0);

        // With no URL, the row stays hidden and submit skips the checkbox check.
        if(!TextUtils.isEmpty(agreementUrl)) {

            agreementLayout.setVisibility(View.VISIBLE);

            agreementText.setOnClickListener(new OpenAgreementClickListener(this, agreementUrl));

            agreementLinkText.setOnClickListener(new CheckToggleClickListener(this));
        }
        else {

            agreementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bank account must be 9 to 24 digits: "6222021234" (10 digits) passes, while "12345678"
     * (8 digits) fails. The account name must be 5 to 50 characters drawn from letters, digits,
     * underscore, ASCII or full-width parentheses, hyphen and CJK ideographs. The pattern alone
     * allows up to 64, but the length test caps it at 50.
     */
    public final void validateInputs() throws Exception {

        //bankAccount
        if(TextUtils.isEmpty(bankAccount) || bankAccount.length() > 24 || !Pattern.compile("^\\d{9,24}$").matcher(bankAccount).matches()) {
            throw new Exception("银行卡号校验错误");
        }

        //accountName
        if(TextUtils.isEmpty(accountName) || accountName.length() < 5 || accountName.length() > 50 || !Pattern.compile("^[A-Za-z0-9_()（）\\-\\u4e00-\\u9fa5]{5,64}$").matcher(accountName).matches()) {
            throw new Exception("账户名称校验错误");
        }
    }

    public final void showBankListDialog() {

        // Names are copied in list order, so the clicked index maps back to the same bankList
        // entry.
        String[] bankArray = new String[bankList.size()];

        for(int i = 0; i < bankList.size(); i++) {

            bankArray[i] = bankList.get(i).first;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(bankArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = bankList.get(which).first;
                String code = bankList.get(which).second;
                // The label shows the name, while bankTypeEt receives the code, which submit reads
                // as bankType and requires to be non-blank.
                bankTypeText.setText(name);
                bankTypeEt.setText(code);
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {

        super.onActivityResult(arg0, arg1, arg2);

        // Any non-OK result, such as a cancelled pick, is ignored and keeps the previous bitmap.
        if(arg1 != Activity.RESULT_OK) {
            return;
        }

        // Request 0 reads the file at the existing picPath, and request 1 resolves picPath from
        // the returned intent. Both require the file to exist before decoding a sampled bitmap
        // into the preview.
        if(arg0 == 0) {

            if(!new File(picPath).exists()) {

                AppUtils.showToast(getApplicationContext(), getString(R.string.identity_no_pic));

                return;
            }

            licenseBitmap = AppUtils.decodeSampledBitmap(picPath, getApplicationContext());

            licenseImage.setImageBitmap(licenseBitmap);
        }
        else if(arg0 == 1) {

            // Any exception from resolving the path or decoding is shown as a toast, and the
            // previous bitmap is kept.
            try {

                picPath = AppUtils.getPathFromIntent(getApplicationContext(), arg2);

                if(!new File(picPath).exists()) {

                    AppUtils.showToast(getApplicationContext(), getString(R.string.identity_no_pic));

                    return;
                }

                licenseBitmap = AppUtils.decodeSampledBitmap(picPath, getApplicationContext());

                licenseImage.setImageBitmap(licenseBitmap);
            }
            catch(Exception e) {
                e.printStackTrace();

                AppUtils.showToast(getApplicationContext(), e.getMessage());
            }
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.5 alpha set when the popup was shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // The pass-through extras are refreshed on every new intent. Only a personAuthCode of
        // "1001" or "1002" copies that code into authStatus, forwards the model with this screen's
        // credentials, and finishes. Any other code leaves the screen open.
        CorpInfoModel corpModel = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");

        idCardPic = intent.getStringExtra("idcardPic");
        hideConfirm = intent.getStringExtra("hideConfirm");
        bd = intent.getBooleanExtra("bd", false);

        if(!TextUtils.isEmpty(corpModel.personAuthCode) && ("1001".equals(corpModel.personAuthCode) || "1002".equals(corpModel.personAuthCode))) {
            //corp
            Intent moneyIntent = new Intent(this, MoneyAuthActivity.class);
            corpModel.authStatus = corpModel.personAuthCode;
            moneyIntent.putExtra("ITT_MODEL", corpModel);
            moneyIntent.putExtra("interface_appMacKey", appMacKey);
            moneyIntent.putExtra("interface_appID", appId);

            startActivity(moneyIntent);

            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (MediaSessionCompat.somePermissionPermanentlyDenied(this, perms)) {
            // The rationale prefers identity_perm_denied and falls back to
            // identity_rationale_ask_again when that string is empty; 16061 is the request code
            // given to the settings dialog.
            String deniedText = getString(R.string.identity_perm_denied);
            String rationale = TextUtils.isEmpty(deniedText) ? getString(R.string.identity_rationale_ask_again) : deniedText;
            String title = getString(R.string.identity_title_settings_dialog);
            String positiveButton = getString(android.R.string.ok);
            String negativeButton = getString(android.R.string.cancel);
            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(16061).build().show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MediaSessionCompat.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
