/*
 * Runs an identity-card capture screen: the user photographs the card's front side, and also the
 * back side when the idcardPic extra is "2", each photo goes to the OCR SDK, and the screen
 * gathers name, number and validity period before moving to AuthTips2Activity. A click on a side
 * layout calls openCamera, which makes fresh file paths and starts CameraActivity with request
 * code 1999. onActivityResult then passes the matching path to recognizeIdCard. The OCR callback
 * either opens a confirmation dialog for the front side or fills the validity field and the static
 * IdCardData holder for the back side. The next button checks the inputs against IdCardData and
 * the expected realName/realIdcard extras, then either broadcasts a card-usage check, whose answer
 * reaches usageReceiver, or goes straight to startAuthTips.
 */
package com.tellafen.identity.wk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.tellafen.identity.model.CorpInfoModel;

import lib.common.util.text.StringUtils;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.identity.core.support.common.IdCardData;
import app.dialog.CustomDialog;
import app.idcard.photo.CancelDialogClickListener;
import com.tellafen.identity.BaseActivity;
import app.idcard.photo.CloseActivityClickListener;
import app.idcard.photo.PhotoReplaceCallback;
import app.idcard.photo.TakePhotoDialogListener;
import app.crypto.SettingsCache;

import java.io.File;

/**
 * Keeps its state in public fields, because the dialog listeners built in recognizeIdCard get this
 * activity through PhotoViews rather than through private access.
 */
public class TakeIDCardPhotoActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout frontLayout;
    public ImageView frontImage;
    public TextView frontText;
    public LinearLayout backLayout;
    public ImageView backImage;
    public TextView backText;

    public EditText nameEdit;
    public EditText numberEdit;

    public LinearLayout timeLayout;
    public EditText timeEdit;

    public Button nextButton;

    /**
     * Fallback for a missing ITT_TYPE extra. Among the type values, only 2 changes behaviour here:
     * it makes the activity read and forward a CorpInfoModel.
     */
    public static final int NO_TYPE = 0;
    public int type;
    public CorpInfoModel corpInfo;

    public ProgressDialog progressDialog;

    /**
     * Both paths are rebuilt on every openCamera call, even when only one side is shot. They are
     * saved in onSaveInstanceState so that recognizeIdCard can still find the photo file if the
     * activity is recreated while the camera is open.
     */
    public String frontPath;
    public String backPath;

    /**
     * These start as empty strings rather than null, so the equals calls in onCreate and onClick
     * and the isEmpty mismatch checks work when the launching intent leaves these extras out.
     */
    public String idcardPicMode = "";
    public String realName = "";
    public String realIdcard = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_take_idcard_photo);
        // Restores the paths written by onSaveInstanceState. Without this, onActivityResult would
        // pass null to recognizeIdCard after a recreation.
        if (savedInstanceState != null) {
            frontPath = savedInstanceState.getString("frontPath");
            backPath = savedInstanceState.getString("backPath");
        }

        frontLayout = (LinearLayout) findViewById(IdRes.ll_take_idcard_photo_front);
        frontImage = (ImageView) findViewById(IdRes.iv_take_idcard_photo_front);
        frontText = (TextView) findViewById(IdRes.tv_take_idcard_photo_front);

        backLayout = (LinearLayout) findViewById(IdRes.ll_take_idcard_photo_back);
        backImage = (ImageView) findViewById(IdRes.iv_take_idcard_photo_back);
        backText = (TextView) findViewById(IdRes.tv_take_idcard_photo_back);

        nameEdit = (EditText) findViewById(IdRes.et_take_idcard_photo_name);
        numberEdit = (EditText) findViewById(IdRes.et_take_idcard_photo_number);

        timeLayout = (LinearLayout) findViewById(IdRes.ll_take_idcard_photo_time);
        timeEdit = (EditText) findViewById(IdRes.et_take_idcard_photo_time);

        nextButton = (Button) findViewById(IdRes.btn_take_idcard_photo_next);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);

        // Type 2 is the only case that reads ITT_MODEL, and startAuthTips forwards it under the
        // same condition.
        type = getIntent().getIntExtra("ITT_TYPE", NO_TYPE);
        if (type == 2) {
            corpInfo = (CorpInfoModel)getIntent().getSerializableExtra("ITT_MODEL");
        }

        // Each optional extra is copied only when present, so the empty-string defaults stay in
        // place otherwise.
        if (getIntent().hasExtra("idcardPic")) {
            idcardPicMode = getIntent().getStringExtra("idcardPic");
        }

        if (getIntent().hasExtra("realName")) {
            realName = getIntent().getStringExtra("realName");
        }

        if (getIntent().hasExtra("realIdcard")) {
            realIdcard = getIntent().getStringExtra("realIdcard");
        }

        // idcardPic 为 2 时才显示国徽面和有效期
        if (idcardPicMode.equals("2")) {
            backLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        }

        // The receiver is registered only when the check_card_is_used resource is "1". onDestroy
        // tests the same resource, so registration and unregistration always happen together.
        if ("1".equals(getResources().getString(StringResources.check_card_is_used))) {
            IntentFilter filter = new IntentFilter("com.tellafen.identity.util.checkCardUseResult");
            SettingsCache.getInstance(this).broadcastManager.registerReceiver(usageReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if ("1".equals(getResources().getString(StringResources.check_card_is_used))) {
            SettingsCache.getInstance(this).broadcastManager.unregisterReceiver(usageReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("frontPath", frontPath);
        outState.putString("backPath", backPath);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the two side layouts open the camera for their side, and the next
        // button runs validation.
        if (v.getId() == IdRes.ll_take_idcard_photo_front) {
            openCamera("IDCardFront");
        } else if (v.getId() == IdRes.ll_take_idcard_photo_back) {
            openCamera("IDCardBack");
        } else if (v.getId() == IdRes.btn_take_idcard_photo_next) {
            String name = StringUtils.getText(nameEdit);
            String number = StringUtils.getText(numberEdit);
            String time = StringUtils.getText(timeEdit);

            // Checks run in a fixed order: front image, back image (mode "2" only), name, name
            // match, number, number match, validity (mode "2" only). Only the first failure is
            // reported, and nothing is stored until every check passes.
            if (TextUtils.isEmpty(IdCardData.zjPicData)) {
                Toast.makeText(this, "请上传身份证头像面", Toast.LENGTH_LONG).show();
            } else if (idcardPicMode.equals("2") && TextUtils.isEmpty(IdCardData.idPicTail)) {
                Toast.makeText(this, "请上传身份证国徽面", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_LONG).show();
            } else if (!TextUtils.isEmpty(realName) && !TextUtils.equals(realName.toUpperCase(), name.toUpperCase())) {
                final CustomDialog dialog = new CustomDialog(this);
                dialog.setCancelable(false);
                dialog.titleText = "提示";
                dialog.messageText = "识别出的姓名验证不一致，可能识别有误，请重新拍摄身份证正面，识别结果为：\n" +
                        "姓名："+name;
                dialog.cancelText = "取消";
                // Both dialog listeners have empty bodies, so this branch only informs the user
                // and the code goes no further.
                dialog.cancelListener = new CustomDialog.CancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                };
                dialog.confirmText = "确认";
                dialog.confirmListener = new CustomDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {

                    }
                };
                dialog.show();
            } else if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
            } else if (!TextUtils.isEmpty(realIdcard) && !TextUtils.equals(realIdcard.toUpperCase(), number.toUpperCase())) {
                final CustomDialog dialog = new CustomDialog(this);
                dialog.setCancelable(false);
                dialog.titleText = "提示";
                dialog.messageText = "识别出的身份证号验证不一致，可能识别有误，请重新拍摄身份证正面，识别结果为：\n" +
                        "身份证号："+number;
                dialog.cancelText = "取消";
                dialog.cancelListener = new CustomDialog.CancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                };
                dialog.confirmText = "确认";
                dialog.confirmListener = new CustomDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {

                    }
                };
                dialog.show();
            } else if (idcardPicMode.equals("2") && TextUtils.isEmpty(time)) {
                Toast.makeText(this, "请输入身份证有效期", Toast.LENGTH_LONG).show();
            } else {
                // Written into the shared static IdCardData only after all checks pass, so a
                // rejected attempt never overwrites earlier values.
                IdCardData.fullName = name;
                IdCardData.cardNumber = number;

                // The usage check runs only when the resource flag is "1" and the ocr_type extra
                // equals 1. In that case navigation waits for usageReceiver; otherwise it proceeds
                // at once.
                if ("1".equals(getResources().getString(StringResources.check_card_is_used)) && getIntent().getIntExtra("ocr_type", -1) == 1) {
                    SettingsCache settingsCache = SettingsCache.getInstance(this);
                    Intent intent = new Intent("com.tellafen.identity.util.checkCardUseOperation");
                    intent.putExtra("lb_IDCard", number);
                    intent.putExtra("lb_name", name);
                    settingsCache.broadcastManager.sendBroadcast(intent);
                } else {
                    startAuthTips();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1999 matches the one used in openCamera. The side is taken from the
        // returned contentType extra, so a result without it is ignored.
        if (requestCode == 1999 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final String type = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(type)) {
                    if ("IDCardFront".equals(type)) {
                        recognizeIdCard("front", frontPath);
                    } else if ("IDCardBack".equals(type)) {
                        recognizeIdCard("back", backPath);
                    }
                }
            }
        }
    }

    /**
     * A missing OCR field becomes an empty string, which lets the callers apply replace and length
     * without a null check.
     */
    public static String getWordText(TakeIDCardPhotoActivity activity, Word word) {
        if (null == word) {
            return "";
        }
        return word.getWords();
    }

    /**
     * Creates the output directory under external storage when it does not exist, then hands
     * CameraActivity both the output path and the contentType of the requested side.
     */
    public final void openCamera(String type) {
        String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hebtx/identity";

        File file = new File(parentPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The millisecond prefix makes the file names unique per call. For example, time 123456
        // gives ".../hebtx/identity/123456idcardFront.jpg".
        frontPath = parentPath + "/" + System.currentTimeMillis() + "idcardFront.jpg";
        backPath = parentPath + "/" + System.currentTimeMillis() + "idcardBack.jpg";

        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("nativeEnable", true);
        // Manual mode is passed as true only when the identity_ocr_auto resource equals "1".
        intent.putExtra("nativeEnableManual", "1".equals(getString(StringResources.identity_ocr_auto)));

        if ("IDCardFront".equals(type)) {
            intent.putExtra("outputFilePath", frontPath);
            intent.putExtra("contentType", "IDCardFront");
        } else {
            intent.putExtra("outputFilePath", backPath);
            intent.putExtra("contentType", "IDCardBack");
        }

        startActivityForResult(intent, 1999);
    }

    /**
     * The type argument is the side string ("front" or "back") passed to the SDK. The same string
     * is reused in the callback to choose how the result is handled.
     */
    public final void recognizeIdCard(final String type, String filePath) {
        // 身份证识别
        IDCardParams idCardParams = new IDCardParams();
        idCardParams.setImageFile(new File(filePath));
        idCardParams.setIdCardSide(type);
        idCardParams.setDetectDirection(true);
        idCardParams.setImageQuality(20);

        // The dialog was made non-cancelable in onCreate, so the screen stays blocked until one of
        // the callbacks below cancels it.
        progressDialog.show();
        OCR.getInstance(this).recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {
            @Override
            public void onError(OCRError ocrError) {
                // The error toast shows the SDK's error code and message so the user can report
                // them; no retry is attempted.
                progressDialog.cancel();
                Toast.makeText(TakeIDCardPhotoActivity.this,
                        "请保持网络畅通时拍摄身份证\n" + ocrError.getErrorCode() + "\n"+ocrError.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(IDCardResult idCardResult) {
                progressDialog.cancel();

                if (idCardResult != null) {
                    if ("front".equals(type)) {
                        final String name = getWordText(TakeIDCardPhotoActivity.this, idCardResult.getName());
                        final String number = getWordText(TakeIDCardPhotoActivity.this, idCardResult.getIdNumber());
                        // Spaces are removed before the emptiness test, so a field recognized as
                        // only spaces also asks for a retake.
                        if (name.replace(" ", "").equals("") || number.replace(" ", "").equals("")) {
                            Toast.makeText(TakeIDCardPhotoActivity.this, "请重新拍摄身份证头像面", Toast.LENGTH_LONG).show();
                        } else {
                            CustomDialog dialog = new CustomDialog(TakeIDCardPhotoActivity.this);
                            dialog.setCancelable(false);
                            {
                                dialog.titleText = "请确认以下识别信息是否正确";
                                dialog.messageText = "姓名:" + name + "\n\n身份证号:" + number;
                                // Each listener gets its own PhotoViews wrapper around this
                                // activity. The confirm listener also receives the recognized name
                                // and number.
                                TakePhotoDialogListener cancelListener = new TakePhotoDialogListener(new PhotoViews(TakeIDCardPhotoActivity.this));
                                dialog.cancelText = "取消";
                                dialog.cancelListener = cancelListener;
                                PhotoReplaceCallback confirmListener = new PhotoReplaceCallback(new PhotoViews(TakeIDCardPhotoActivity.this), name, number);
                                dialog.confirmText = "确认";
                                dialog.confirmListener = confirmListener;
                            }
                            dialog.show();
                        }
                    } else {
                        String signDate = getWordText(TakeIDCardPhotoActivity.this, idCardResult.getSignDate());
                        String expiryDate = getWordText(TakeIDCardPhotoActivity.this, idCardResult.getExpiryDate());

                        // Rejects the photo when either date is blank, when signDate has fewer
                        // than 8 characters, or when expiryDate has fewer than 8 characters and
                        // lacks "长期". This guarantees that the substring(0, 8) calls below cannot
                        // go out of range.
                        if (signDate.replace(" ", "").equals("") || expiryDate.replace(" ", "").equals("")
                                || signDate.length() < 8 || (!expiryDate.contains("长期") && expiryDate.length() < 8)) {
                            Toast.makeText(TakeIDCardPhotoActivity.this, "请重新拍摄身份证国徽面", Toast.LENGTH_LONG).show();
                        } else {
                            // Decodes from backPath, which the most recent openCamera call set.
                            // That call is the one that produced this back-side result.
                            Bitmap bitmap = MediaSessionCompat.decodeBitmapFile(backPath);
                            backImage.setImageBitmap(bitmap);
                            backText.setText("您可以点击按钮更换身份证国徽面图片");

                            String time = "";
                            // Worked example: signDate "12345678" with expiryDate "87654321" gives
                            // "1234.56.78—8765.43.21". When expiryDate contains "长期", it is
                            // appended unchanged after the dash.
                            if (expiryDate.contains("长期")) {
                                time = signDate.substring(0, 4) + "." + signDate.substring(4, 6) + "." + signDate.substring(6, 8) + "—" +
                                        expiryDate;
                            } else {
                                time = signDate.substring(0, 4) + "." + signDate.substring(4, 6) + "." + signDate.substring(6, 8) + "—" +
                                        expiryDate.substring(0, 4) + "." + expiryDate.substring(4, 6) + "." + expiryDate.substring(6, 8);
                            }
                            timeEdit.setText(time);

                            // The Base64 image fills idPicTail, which the next-button check
                            // requires in mode "2". The dates are stored raw, without the dots
                            // added for display.
                            IdCardData.idPicTail = MediaSessionCompat.bitmapToBase64(bitmap);
                            IdCardData.idCardStartDate = signDate;
                            IdCardData.idCardEndDate = expiryDate;
                        }
                    }
                } else {
                    // A null result only prompts the user to shoot the same side again.
                    if ("front".equals(type)) {
                        Toast.makeText(TakeIDCardPhotoActivity.this, "请拍摄身份证头像面", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TakeIDCardPhotoActivity.this, "请拍摄身份证国徽面", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Forwards the launch type and, for type 2 only, the CorpInfoModel received in onCreate.
     */
    public final void startAuthTips() {
        Intent intent = new Intent(this, AuthTips2Activity.class);
        intent.putExtra("ITT_TYPE", type);
        if (type == 2) {
            intent.putExtra("ITT_MODEL", corpInfo);
        }
        startActivity(intent);
    }

    /**
     * Handles the reply to the checkCardUseOperation broadcast sent from onClick. It proceeds to
     * startAuthTips only when lb_isCardUsed is false; a missing extra defaults to false.
     */
    public BroadcastReceiver usageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.tellafen.identity.util.checkCardUseResult")) {
                boolean isInUsed = intent.getBooleanExtra("lb_isCardUsed", false);
                String usedAccount = intent.getStringExtra("lb_used_account");

                if (isInUsed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeIDCardPhotoActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(TakeIDCardPhotoActivity.this);
                    View dialogView = inflater.inflate(LayoutRes.item_check_card_, null);
                    builder.setView(dialogView);

                    final AlertDialog dialog = builder.create();
                    TextView tvCheckNotice = (TextView) dialogView.findViewById(IdRes.tvCheckNotice);
                    // Shows the account text from the broadcast when present, and falls back to
                    // the check_card_notice resource otherwise.
                    if (!TextUtils.isEmpty(usedAccount)) {
                        tvCheckNotice.setText(usedAccount);
                    } else {
                        tvCheckNotice.setText(getResources().getString(StringResources.check_card_notice));
                    }
                    dialog.show();
                    dialog.setCancelable(false);
                    // The OK view gets CancelDialogClickListener and the cancel view gets
                    // CloseActivityClickListener. Both receive this activity and the dialog.
                    dialogView.findViewById(IdRes.tvCheckOk).setOnClickListener(new CancelDialogClickListener(TakeIDCardPhotoActivity.this, dialog));
                    dialogView.findViewById(IdRes.tvCheckCancel).setOnClickListener(new CloseActivityClickListener(TakeIDCardPhotoActivity.this, dialog));
                } else {
                    startAuthTips();
                }
            }
        }
    };

    /**
     * Gives the dialog listeners a fixed reference to this activity, whose view and data fields
     * are public.
     */
    public static class PhotoViews {
        public final TakeIDCardPhotoActivity activity;

        public PhotoViews(TakeIDCardPhotoActivity activity) {
            this.activity = activity;
        }
    }
}
