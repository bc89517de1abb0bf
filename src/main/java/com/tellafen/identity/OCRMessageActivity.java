/*
 * Shows the identity details read from the front of an ID card, lets the user correct the name and
 * number, and collects a photo of the card's back before moving on. onCreate fills the views from
 * the launching intent's extras. When idcardPic is "2", it also starts one of several camera
 * flows; their results come back through onActivityResult and set takeimgBack. The next button
 * validates the edited values, asks the user to confirm them, checks the number with
 * InterfaceClient and then calls openNextStep. openNextStep either starts the next activity with
 * every collected value or runs OcrVerifyTask on a new thread. fileName is written before a camera
 * launch and read when that camera's result arrives.
 */
package com.tellafen.identity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.tellafen.identity.model.CorpInfoModel;

import app.IdRes;
import app.LayoutRes;
import app.OcrVerifyTask;
import app.StringResources;
import app.api.InterfaceClient;
import lib.common.util.text.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds the recognised card data in public fields, so the static helpers below and OcrVerifyTask
 * can read and write it through the activity instance passed to them.
 */
public class OCRMessageActivity extends BaseActivity {
    public EditText nameEdit = null;
    public EditText idnumEdit = null;
    public TextView addressEdit = null;
    public TextView sexEdit = null;
    public TextView nationEdit = null;
    public TextView birthEdit = null;
    public ImageView headImageView = null;

    /**
     * Reference values from the "realName" and "realIdcard" extras. The next button compares them,
     * ignoring case, with the edited name and idnum, and only when both sides of the comparison
     * are non-empty.
     */
    public String name2 = "";
    public String idNumber2 = "";

    public Button returnBtn = null;

    public Button nextBtn = null;

    /**
     * name and idnum start as the OCR values from the extras. Each press of the next button
     * overwrites them with the current text of the edit fields, before validation and before
     * openNextStep reads them.
     */
    public String name;
    public String idnum;
    /**
     * Path of the back-side photo. It stays unset until one of the camera results in
     * onActivityResult stores a path; openNextStep forwards it and, when it is non-empty, also
     * encodes the file.
     */
    public String takeimgBack;
    public String takeimg;
    public String cardhead;
    /**
     * Message shown by dialog 5. It must be set before the handler receives what 5, because that
     * dialog is rebuilt from the current value.
     */
    public String errMessage = "";
    public String pendingText;
    public String baseUrl = "";

    public String appId = "";
    public String secketKey = "";
    public String sideback = null;
    public String idcardPic;
    public String hideConfirm;

    /**
     * Copied from TxSDKActivity.certType in onCreate. It is compared with "1" without a null check
     * in onCreate and openNextStep, so it must be non-null by then.
     */
    public String certtype;
    public int identityType;
    public CorpInfoModel corpInfoModel;
    public AlertDialog.Builder alertDialog = null;
    /**
     * Progress dialog built by onCreateDialog id 1. It is dismissed before any other dialog is
     * built, on resume, and by the negative button of the install prompt.
     */
    public ProgressDialog dialog = null;

    public boolean bd = false;

    /**
     * Target path for a back-side photo. It is set just before the system camera or the
     * CameraActivity with contentType "IDCardBack" is launched, and read back in the 1998 and 1999
     * result branches.
     */
    public String fileName;
    /**
     * Created with no Looper while the activity is being constructed, so it runs on the thread
     * that built the activity. Other threads, such as OcrVerifyTask, can post dialog requests to
     * it through message codes.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new AlertDialog.Builder(OCRMessageActivity.this)
                            .setMessage("是否下载并安装支付宝完成认证?")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://m.alipay.com"));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ProgressDialog progressDialog = OCRMessageActivity.this.dialog;
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            })
                            .show();
                    break;
                // Handler codes and dialog ids differ: what 4 shows the progress dialog (id 1),
                // and what 2 shows the network error (id 4).
                case 4:
                    showDialog(1);
                    break;

                case 2:
                    showDialog(4);
                    break;
                case 3:
                    showDialog(3);
                    break;
                // showDialog caches the dialog built for an id, so removing it first forces
                // onCreateDialog to build it again with the current errMessage.
                case 5:
                    removeDialog(5);
                    showDialog(5);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gathers the displayed values and moves to the next step. For certtype "1" it starts an
     * activity, chosen by the cardback string resource, with all card data as extras. For any
     * other certtype it hands the activity to OcrVerifyTask on a background thread.
     */
    public static void openNextStep(OCRMessageActivity ctx) {
        String address = ctx.addressEdit.getText().toString();
        String sex = ctx.sexEdit.getText().toString();

        // Sex is sent as a code. Only the exact text "男" maps to "1"; any other text, including an
        // empty field, maps to "0".
        if (sex.equals("男")) {
            sex = "1";
        } else {
            sex = "0";
        }

        String nation = ctx.nationEdit.getText().toString();
        String birth = ctx.birthEdit.getText().toString();

        if (ctx.certtype.equals("1")) {
            Intent intent;
            // When the cardback resource equals "1", the back-side image screen comes next;
            // otherwise face liveness comes next.
            if (ctx.getApplication().getString(StringResources.cardback).equals("1")) {
                intent = new Intent(ctx, IdCardBackgroundActivity.class);
            } else {
                intent = new Intent(ctx, FaceLiveActivity.class);
            }
            intent.putExtra("name", ctx.name);
            intent.putExtra("num", ctx.idnum);
            intent.putExtra("address", address);
            intent.putExtra("sex", sex);
            intent.putExtra("nation", nation);
            intent.putExtra("birth", birth);
            intent.putExtra("cardhead", ctx.cardhead);
            intent.putExtra("takeimg", ctx.takeimg);
            intent.putExtra("takeimgBack", ctx.takeimgBack);
            // cardback carries the encoded back-side image only when a back photo path was
            // captured. Otherwise it is an empty string, so the receiver always finds the key.
            if (!TextUtils.isEmpty(ctx.takeimgBack)) {
                intent.putExtra("cardback", MediaSessionCompat.bitmapToBase64(MediaSessionCompat.decodeBitmapFile(ctx.takeimgBack)));
            } else {
                intent.putExtra("cardback", "");
            }
            intent.putExtra("ITT_TYPE", ctx.identityType);
            // The company model is only attached for identityType 2, which is also the only type
            // for which onCreate reads it.
            if (ctx.identityType == 2) {
                intent.putExtra("ITT_MODEL", ctx.corpInfoModel);
            }
            ctx.startActivity(intent);
        } else {
            Thread thread = new Thread(new OcrVerifyTask(ctx));
            thread.start();
        }
    }

    /**
     * 拉取系统相机
     */
    public static void launchSystemCamera(OCRMessageActivity ctx) {

        // Starts the system camera and asks it to write the full-size photo to a new file under
        // external storage. If storage is not mounted, it shows the crop_fail toast instead and
        // launches nothing.
        Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String _dirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/hebtx/identity";
            File _dirFile = new File(_dirPath);
            if (!_dirFile.exists())
                _dirFile.mkdirs();
            // A millisecond timestamp prefix keeps each capture's name distinct; a clock value of
            // 1000 gives ".../hebtx/identity/1000idcardBack.jpg". The path is kept in ctx.fileName
            // so the 1998 result branch can check it.
            ctx.fileName = _dirPath + "/"
                    + System.currentTimeMillis() + "idcardBack.jpg";
            File tmpa = new File(ctx.fileName);
            Uri uri = Uri.fromFile(tmpa);
            // The FileProvider authority is built from the process name. A provider with this
            // exact authority, and a path configuration that covers the directory, must be
            // declared, or getUriForFile throws. The caller in onCreate catches that throw and
            // falls back to the custom camera.
            String mAuthority = ctx.getApplicationInfo().processName + ".identity.provider";
            Context appContext = ctx.getApplicationContext();
            // file:// URIs are exposed to the camera app through the FileProvider
            if (uri != null && "file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(appContext, mAuthority, new File(uri
                        .getPath()));
            }
            i1.putExtra("output", uri);
            i1.putExtra("return-data", true);
            // Request code 1998 is handled in onActivityResult, which treats RESULT_OK plus an
            // existing file as a successful back-side capture.
            ctx.startActivityForResult(i1, 1998);
        } else {
            Toast.makeText(ctx.getApplicationContext(),
                    ctx.getString(StringResources.crop_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAlipayAuth(OCRMessageActivity ctx, String authStr) {
        PackageManager pckManager = ctx.getPackageManager();
        Intent scheme_intent = new Intent(Intent.ACTION_VIEW);
        scheme_intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> app_list = pckManager.queryIntentActivities(
                scheme_intent,
                PackageManager.GET_RESOLVED_FILTER);

        if (app_list != null && app_list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "alipays://platformapi/startapp?appId=20000067&url="
                            + URLEncoder.encode(
                            authStr)));
            ctx.startActivity(intent);
        } else {
            Message msg = new Message();
            msg.what = 1;
            ctx.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The custom camera, started with code 17, signals success with result code 18 and returns
        // the path as image_path. Any other result code is handled as a failure by the next
        // branch.
        if (requestCode == 17 && resultCode == 18) {
            String tmp = "";
            if (data != null)
                tmp = data.getStringExtra("image_path");
            if (!TextUtils.isEmpty(tmp)) {
                takeimgBack = tmp;

            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "请拍摄身份证照片", Toast.LENGTH_SHORT)
                        .show();
                OCRMessageActivity.this.finish();
            }

        }
        if (requestCode == 17 && resultCode != 18) {
            Toast.makeText(
                    getApplicationContext(),
                    "请拍摄身份证照片", Toast.LENGTH_SHORT)
                    .show();
            OCRMessageActivity.this.finish();
        }
        // Code 1999 is the CameraActivity started when bd is true. The photo goes to the fileName
        // chosen before launch, so a success only needs contentType to say "IDCardBack". An
        // "IDCardFront" reply, a missing contentType and null data all close the activity.
        if (requestCode == 1999) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_SHORT)
                                .show();
                        OCRMessageActivity.this.finish();
                    } else if ("IDCardBack".equals(contentType)) {
                        takeimgBack = fileName;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_SHORT)
                            .show();
                    OCRMessageActivity.this.finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_SHORT)
                        .show();
                OCRMessageActivity.this.finish();
            }
        }

        // Code 1998 is the system camera. A RESULT_OK with no file written only shows a toast and
        // leaves the activity open, while any other result code closes it.
        if (requestCode == 1998) {
            if (resultCode == Activity.RESULT_OK) {
                File file = new File(fileName);
                if (!file.exists()) {
                    Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_LONG)
                            .show();
                } else {
                    takeimgBack = fileName;
                }
            } else {
                Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_SHORT)
                        .show();
                OCRMessageActivity.this.finish();
            }
        }
    }

    /**
     * True when the screen height is more than 1.8 times its width, using the current
     * orientation's pixels. For example 2340x1080 gives 2.17, which is true, while 1920x1080 gives
     * 1.78, which is false. In landscape the ratio is below 1, so the result is false.
     */
    public final boolean isTallScreen() {
        float height = getResources().getDisplayMetrics().heightPixels;
        float width = getResources().getDisplayMetrics().widthPixels;
        return ((height / width) > 1.8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ocr_message);

        baseUrl = getResources().getString(
                StringResources.interface_url_base);
        // These values are read from static fields of TxSDKActivity, so they must already be set
        // there before this activity is created.
        certtype = TxSDKActivity.certType;

        appId = TxSDKActivity.appId;
        secketKey = TxSDKActivity.appMacKey;

        Intent intent = getIntent();
        identityType = intent.getIntExtra("ITT_TYPE", 0);
        if (identityType == 2) {
            corpInfoModel = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        }

        // The extras bundle is used without a null check, so the launching intent is expected to
        // carry extras.
        Bundle mBundle = intent.getExtras();

        name2 = intent.getStringExtra("realName");
        idNumber2 = intent.getStringExtra("realIdcard");

        name = mBundle.getString("name");
        idnum = mBundle.getString("num");
        String address = mBundle.getString("address");
        String sex = mBundle.getString("sex");
        String nation = mBundle.getString("nation");
        String birth = mBundle.getString("birth");
        // cardhead is kept in its raw string form for openNextStep; the decoded bitmap is only
        // used for the preview, which is skipped when decoding yields null.
        Bitmap headImg = MediaSessionCompat.base64ToBitmap(mBundle.getString("cardhead"));
        cardhead = mBundle.getString("cardhead");
        takeimg = mBundle.getString("takeimg");

        idcardPic = mBundle.getString("idcardPic");

        hideConfirm = intent.getStringExtra("hideConfirm");
        bd = intent.getBooleanExtra("bd", false);

        nameEdit = (EditText) findViewById(IdRes.peoplename);
        idnumEdit = (EditText) findViewById(IdRes.peoplecardnum);
        addressEdit = (TextView) findViewById(IdRes.address);
        sexEdit = (TextView) findViewById(IdRes.sex);
        nationEdit = (TextView) findViewById(IdRes.nation);
        birthEdit = (TextView) findViewById(IdRes.birth);
        headImageView = (ImageView) findViewById(IdRes.peopleheadimg);
        nameEdit.setText(name);
        idnumEdit.setText(idnum);
        addressEdit.setText(address);
        nationEdit.setText(nation);
        sexEdit.setText(sex);
        birthEdit.setText(birth);
        if (headImg != null) {
            headImageView.setImageBitmap(headImg);
        }

        returnBtn = (Button) this.findViewById(IdRes.return_firsh);
        // Returns to TxSDKActivity, passing the settings it needs to restart the flow. This
        // activity is not finished, so it stays on the back stack.
        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(
                        OCRMessageActivity.this,
                        TxSDKActivity.class);
                intent.putExtra("idcardPic", idcardPic);
                intent.putExtra("hideConfirm", hideConfirm);
                intent.putExtra("telno", TxSDKActivity.telNo);
                intent.putExtra("bd", bd);
                intent.putExtra("type", certtype);
                intent.putExtra("ITT_TYPE", identityType);
                intent.putExtra("ITT_MODEL", corpInfoModel);
                startActivity(intent);
            }
        });
        nextBtn = (Button) this.findViewById(IdRes.next_message);
        if (certtype.equals("1")) {
            nextBtn.setText("下一步");
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Validation runs in a fixed order, and the first failure wins: empty name, empty
                // number, name pattern, number pattern, name mismatch with name2, then number
                // mismatch with idNumber2.
                name = StringUtils.textOf(nameEdit);
                idnum = StringUtils.textOf(idnumEdit);
                String errorMessage = "";

                if (name.replace(" ", "").equals("") || TextUtils.isEmpty(name))
                    errorMessage = "请输入姓名";
                else if (idnum.replace(" ", "").equals("") || TextUtils.isEmpty(idnum))
                    errorMessage = "请输入身份证号";
                else {
                    boolean nameValid = false;
                    try {
                        // The name must be 2 to 32 characters, each from the common CJK ideograph
                        // range or one of the two dot characters used in transliterated names.
                        // Latin letters and spaces fail.
                        nameValid = Pattern.compile("^[\\u4e00-\\u9fa5\\·\\•]{2,32}$").matcher(name).matches();
                    } catch (Exception e) {
                        // treated as invalid
                    }
                    boolean idnumValid = false;
                    try {
                        // Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For
                        // example "11010519491231002X" matches, while a 16-digit number or a
                        // lowercase letter anywhere else fails.
                        idnumValid = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)").matcher(idnum)
                                .matches();
                    } catch (Exception e) {
                        // treated as invalid
                    }

                    if (!nameValid) {
                        errorMessage = "姓名可能输入有误";
                    } else if (!idnumValid) {
                        errorMessage = "身份证号可能输入有误";
                    } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name2) && !TextUtils.equals(name2.toUpperCase(), name.toUpperCase())) {
                        // Both mismatch checks show the same text. The identity_yunchuangbanzhao
                        // flag only switches between a configured tip and a built-in message that
                        // echoes the recognised name and number.
                        if ("1".equals(getString(StringResources.identity_yunchuangbanzhao))) {
                            errorMessage = getString(StringResources.identity_yunchuangbanzhao_ocr_check_tip);
                        } else {
                            errorMessage = "识别出的身份证号验证不一致，可能识别有误，请重新拍摄身份证正面（识别结果：姓名 " + name + " 身份证号 " + idnum + "）";
                        }
                    } else if (!TextUtils.isEmpty(idnum) && !TextUtils.isEmpty(idNumber2) && !TextUtils.equals(idNumber2.toUpperCase(), idnum.toUpperCase())) {
                        if ("1".equals(getString(StringResources.identity_yunchuangbanzhao))) {
                            errorMessage = getString(StringResources.identity_yunchuangbanzhao_ocr_check_tip);
                        } else {
                            errorMessage = "识别出的身份证号验证不一致，可能识别有误，请重新拍摄身份证正面（识别结果：姓名 " + name + " 身份证号 " + idnum + "）";
                        }
                    }
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OCRMessageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton("确定", null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    return;
                }

                // The button stays disabled while the confirmation dialog and the server check are
                // pending, so repeated taps cannot start a second check. Cancel and a valid result
                // turn it back on.
                nextBtn.setEnabled(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(OCRMessageActivity.this);
                builder.setTitle("请确认信息");
                builder.setMessage("姓名：" + name + "\n" + "身份证号：" + idnum);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("idcard", idnum);

                            InterfaceClient httpClient = new InterfaceClient(getApplicationContext());
                            // send runs inside the dialog's click callback, so the call happens on
                            // the main thread before any of the following lines run.
                            JSONObject jsonResponse = httpClient.send(jo, secketKey, appId);

                            // Both keys are read before "valid" is checked. If either is missing,
                            // a JSONException goes to the catch block below, which proceeds to the
                            // next step just as a valid result does.
                            String returnCode = jsonResponse.getString("returnCode");
                            String returnMessage = jsonResponse.getString("returnMessage");

                            if (jsonResponse.has("valid")) {
                                boolean valid = jsonResponse.getBoolean("valid");
                                String message = jsonResponse.getString("message");
                                int mcode = jsonResponse.getInt("mcode");

                                // A valid result continues the flow. An invalid one shows the
                                // mapped message as a toast and in VerifyStateActivity, then
                                // closes this activity.
                                if (valid) {
                                    nextBtn.setEnabled(true);
                                    openNextStep(OCRMessageActivity.this);
                                } else {
                                    // 提示并显示结果
                                    String strMsg = MediaSessionCompat.identityMessage(getApplicationContext(), message);
                                    Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(OCRMessageActivity.this, VerifyStateActivity.class);
                                    intent.putExtra("message", strMsg);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // 提示并显示结果
                                Toast.makeText(getApplicationContext(), returnMessage, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(OCRMessageActivity.this, VerifyStateActivity.class);
                                intent.putExtra("message", returnMessage);
                                startActivity(intent);

                                finish();
                            }
                        } catch (Exception e) {
                            // Any failure of the request or of parsing still re-enables the button
                            // and continues with openNextStep.
                            e.printStackTrace();
                            nextBtn.setEnabled(true);
                            openNextStep(OCRMessageActivity.this);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nextBtn.setEnabled(true);
                    }
                });
                builder.create().show();
            }

        });

        // Only idcardPic "2" asks for the back side here. The flow is chosen as follows: bd true
        // uses CameraActivity; otherwise the custom camera is used unless identity_cam_back is
        // "1", the screen is large, or the screen is tall, in which case the user is prompted to
        // use the system camera.
        if (!TextUtils.isEmpty(idcardPic) && "2".equals(idcardPic)) {
            if (bd) {
                String _dirPath = Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/hebtx/identity";
                File _dirFile = new File(_dirPath);
                if (!_dirFile.exists())
                    _dirFile.mkdirs();

                // fileName must be set before the launch, because the 1999 result branch stores
                // this same path as takeimgBack.
                fileName = _dirPath + "/"
                        + System.currentTimeMillis()
                        + "idcardBack.jpg";

                // This reassigns the local intent that held getIntent(). The launching intent is
                // no longer needed at this point, because every extra has already been read.
                intent = new Intent(OCRMessageActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath", fileName);
                intent.putExtra("nativeEnable", true);
                // nativeEnableManual becomes true only when the identity_ocr_auto resource is
                // exactly "1".
                intent.putExtra("nativeEnableManual", "1".equals(getString(StringResources.identity_ocr_auto)));
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, 1999);
            } else {

                boolean iscamback = false;

                String bid = Build.DEVICE;
                String buid = Build.PRODUCT;
                if ("1".equals(getString(StringResources.identity_cam_back))) {
                    iscamback = true;
                } else {
                    // A large or extra-large screen layout, or a height-to-width ratio above 1.8,
                    // sends the user to the system camera instead of the custom camera.
                    boolean isLarge = ((this.getApplicationContext().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
                    if (isLarge) {
                        iscamback = true;
                    } else if (isTallScreen()) {
                        iscamback = true;
                    }
                }

                // Without the system-camera conditions, the custom camera starts right away in
                // take_type 2, and its result comes back under code 17.
                if (!iscamback) {
                    Intent it = new Intent(OCRMessageActivity.this, com.tellafen.identity.cam.camera.CameraActivity.class);
                    it.putExtra("take_type", 2);
                    startActivityForResult(it, 17);
                    return;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(OCRMessageActivity.this);
                builder.setTitle("操作提示");
                builder.setMessage("请继续拍摄身份证国徽面");
                builder.setPositiveButton("拍摄国徽面", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            launchSystemCamera(OCRMessageActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            final Activity _this = OCRMessageActivity.this;
                            Intent intent = new Intent(_this,
                                    com.tellafen.identity.cam.camera.CameraActivity.class);
                            intent.putExtra("take_type", 2);
                            _this.startActivityForResult(intent, 17);
                        }
                    }
                });

                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "请拍摄身份证照片", Toast.LENGTH_SHORT).show();
                        OCRMessageActivity.this.finish();
                    }
                });
                // The prompt cannot be dismissed with the back key or an outside tap, so the user
                // must either take the photo or cancel, and cancelling closes the activity.
                builder.setCancelable(false);

                builder.show();
            }

        }

    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (id) {
            case 1: {
                dialog = new ProgressDialog(this);
                dialog.setTitle("请稍候");
                dialog.setIndeterminate(true);
                dialog.setMessage("认证中，请稍候···");
                dialog.setCancelable(true);
                return dialog;
            }

            case 3:
            // Ids 3 and 4 share the same network-error dialog.
            case 4: {
                if (dialog != null) {
                    dialog.dismiss();
                }
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("连接不到服务器，请检查网络或者联系服务商");
                alertDialog.setTitle("错误信息");
                alertDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                OCRMessageActivity.this.dialog.dismiss();
                            }
                        });
                return alertDialog.create();
            }
            case 2: {
                if (dialog != null) {
                    dialog.dismiss();
                }
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("请求超时，请重新认证");
                alertDialog.setTitle("错误信息");
                alertDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                OCRMessageActivity.this.dialog.dismiss();
                            }
                        });
                return alertDialog.create();
            }
            case 5: {
                if (dialog != null) {
                    dialog.dismiss();
                }
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(errMessage);
                alertDialog.setTitle("友情提示");
                alertDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                OCRMessageActivity.this.dialog.dismiss();
                            }
                        });
                return alertDialog.create();
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
