/*
 * Shows the fields read from an identity card (name, number, address, sex, nation, birth date,
 * portrait) so the user can check them and correct the name and number. It then checks the number
 * with a remote interface before moving on. onCreate fills the views from the launching intent's
 * extras and takes the mode flag and keys from static fields of TxSDKActivity. The next button's
 * result leads either to startNextActivity, which forwards all fields to the next screen or starts
 * OcrVerifyTestTask on a background thread, or to VerifyStateActivity with a message. Background
 * codes arrive through messageHandler and map to the numbered dialogs built in onCreateDialog; the
 * progress dialog sits in a field so later dialogs and onResume can dismiss it.
 */
package com.tellafen.identity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.identity.model.CorpInfoModel;

import app.OcrVerifyTestTask;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.api.InterfaceClient;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 文字识别认证类
 */
public class OCRMessageTestActivity extends BaseActivity {
    /**
     * Views bound in onCreate; the two edits are read again when next is pressed, so the user's
     * corrections replace the values that were passed in.
     */
    public EditText nameEdit = null;
    public EditText idNumberEdit = null;
    public TextView addressView = null;
    public TextView sexView = null;
    public TextView nationView = null;
    public TextView birthView = null;
    public ImageView headImageView = null;
    public Button returnButton = null;
    public Button nextButton = null;

    /**
     * Read from the ITT_TYPE extra, 0 when absent; only value 2 makes onCreate read the ITT_MODEL
     * corpInfo and makes startNextActivity forward it.
     */
    public int identityType;
    public CorpInfoModel corpInfo;
    public String personName;
    public String idNumber;
    /**
     * Copied from TxSDKActivity.certType; "1" means the next step is the card-back or face screen,
     * and any other value runs OcrVerifyTestTask instead and keeps the button text the layout
     * sets.
     */
    public String resultFlag;
    /**
     * Raw string from the cardhead extra, kept as given so it can be forwarded unchanged; onCreate
     * decodes the same extra separately for the portrait view.
     */
    public String cardHeadImage;

    public String takeImage;

    /**
     * Text for dialog 5; set it before posting handler code 5, which rebuilds that dialog so the
     * new text is shown.
     */
    public String dialogMessage = "";
    public String interfaceUrlBase = "";
    public String sdkKey = "";
    public String sdkSecret = "";

    public String pendingMessage = null;

    //弹出提示框
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Created only by onCreateDialog(1), so it stays null until the progress dialog has been
     * requested once.
     */
    public ProgressDialog progressDialog = null;

    /**
     * 启动支付宝实名认证
     *
     * @param target
     * @param url
     */
    public static void startAlipayAuth(OCRMessageTestActivity target, String url) {
        // 检查支付宝是否存在
        PackageManager packageManager = target.getPackageManager();
        // Probes whether any installed activity handles the alipays scheme; a null or empty result
        // list means none does.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        boolean status = infos != null && infos.size() > 0;
        if (status) {
            // 打开支付宝
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW);
            // The target url is percent-encoded so its own ? and & characters don't split the
            // outer query, e.g. "a b&c" becomes "a+b%26c".
            String alipayUrl = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url);
            alipayIntent.setData(Uri.parse(alipayUrl));
            target.startActivity(alipayIntent);
        } else {
            // With no handler app the install prompt is raised through messageHandler code 1,
            // since this static method only has the target activity to work with.
            Message message = new Message();
            message.what = 1;
            target.messageHandler.sendMessage(message);
        }
    }

    public static void startNextActivity(OCRMessageTestActivity target) {
        String address = target.addressView.getText().toString();
        // Only the exact text "男" maps to "1"; any other text, including an empty one, maps to
        // "0".
        String sex = target.sexView.getText().toString().equals("男") ? "1" : "0";
        String nation = target.nationView.getText().toString();
        String birth = target.birthView.getText().toString();

        if (target.resultFlag.equals("1")) {
            //选择进入人脸识别还是获取身份证背面
            boolean faceLiveSdkLocalUse = target.getApplication().getString(StringResources.cardback).equals("1");
            Intent intent;
            if (faceLiveSdkLocalUse)                      //启动获取背面
                intent = new Intent(target, IdCardBackgroundActivity.class);
            else    //启动人脸识别
                intent = new Intent(target, FaceLiveActivity.class);

            // Both next screens get the same extras, with name and num as last stored in the
            // fields; cardback is always sent as an empty string.
            intent.putExtra("name", target.personName);
            intent.putExtra("num", target.idNumber);
            intent.putExtra("address", address);
            intent.putExtra("sex", sex);
            intent.putExtra("nation", nation);
            intent.putExtra("birth", birth);
            intent.putExtra("cardhead", target.cardHeadImage);
            intent.putExtra("takeimg", target.takeImage);
            intent.putExtra("cardback", "");
            intent.putExtra("ITT_TYPE", target.identityType);
            if (target.identityType == 2)
                intent.putExtra("ITT_MODEL", target.corpInfo);

            target.startActivity(intent);
        } else {
            // Outside mode "1" the verification runs off the UI thread, and OcrVerifyTestTask gets
            // this activity as its only argument.
            OcrVerifyTestTask verifyTestTask = new OcrVerifyTestTask(target);
            Thread thread = new Thread(verifyTestTask);
            thread.start();
        }
    }

    /**
     * Turns codes posted from background work into UI on the main thread: 1 asks whether to
     * install the missing app, 2 and 3 show the connection error (dialogs 4 and 3), 4 shows the
     * progress dialog (1), and 5 shows dialogMessage; other codes are ignored.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(OCRMessageTestActivity.this);
                    builder.setMessage("是否下载并安装支付宝完成认证?");

                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Opening the download page leaves the progress dialog up; onResume
                            // dismisses it when the user returns.
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            OCRMessageTestActivity.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only clears any progress dialog; no other step follows.
                            if (OCRMessageTestActivity.this.progressDialog != null)
                                OCRMessageTestActivity.this.progressDialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
                case 2:
                    OCRMessageTestActivity.this.showDialog(4);
                    break;
                case 3:
                    OCRMessageTestActivity.this.showDialog(3);
                    break;
                case 4:
                    OCRMessageTestActivity.this.showDialog(1);
                    break;
                case 5:
                    // showDialog reuses a dialog already created for the same id, so removing it
                    // first forces onCreateDialog(5) to read the current dialogMessage.
                    OCRMessageTestActivity.this.removeDialog(5);
                    OCRMessageTestActivity.this.showDialog(5);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用基方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ocr_message_test);

        //接口基地址
        this.interfaceUrlBase = getResources().getString(StringResources.interface_url_base);
        //异步验证的模式标识
        this.resultFlag = TxSDKActivity.certType;
        //设置调用接口密钥
        this.sdkKey = TxSDKActivity.appId;
        this.sdkSecret = TxSDKActivity.appMacKey;
        Intent intent = getIntent();
        this.identityType = intent.getIntExtra("ITT_TYPE", 0); //自然人还是法人
        if (this.identityType == 2)
            this.corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        Bundle bundle = intent.getExtras();
        this.personName = bundle.getString("name");
        this.idNumber = bundle.getString("num");
        String address = bundle.getString("address");
        String sex = bundle.getString("sex");
        String nation = bundle.getString("nation");
        String birth = bundle.getString("birth");

        // The portrait view is only set when decoding the cardhead extra returns a bitmap.
        Bitmap cardHeadImageBitmap = MediaSessionCompat.base64ToBitmap(bundle.getString("cardhead"));
        this.cardHeadImage = bundle.getString("cardhead");
        takeImage = bundle.getString("takeimg");

        this.nameEdit = (EditText) findViewById(IdRes.peoplename);
        this.idNumberEdit = (EditText) findViewById(IdRes.peoplecardnum);
        this.addressView = (TextView) findViewById(IdRes.address);
        this.sexView = (TextView) findViewById(IdRes.sex);
        this.nationView = (TextView) findViewById(IdRes.nation);
        this.birthView = (TextView) findViewById(IdRes.birth);
        this.headImageView = (ImageView) findViewById(IdRes.peopleheadimg);

        this.nameEdit.setText(this.personName);
        this.idNumberEdit.setText(this.idNumber);
        this.addressView.setText(address);
        this.nationView.setText(nation);
        this.sexView.setText(sex);
        this.birthView.setText(birth);
        if (cardHeadImageBitmap != null)
            this.headImageView.setImageBitmap(cardHeadImageBitmap);

        //设置返回过程
        this.returnButton = findViewById(IdRes.return_firsh);
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return opens TxSDKActivity without finishing this screen.
                Intent intent = new Intent(OCRMessageTestActivity.this, TxSDKActivity.class);
                OCRMessageTestActivity.this.startActivity(intent);
            }
        });

        // 事件监听器：下一步
        this.nextButton = findViewById(IdRes.next_message);
        // Only mode "1" relabels the button.
        if (this.resultFlag.equals("1")) {
            this.nextButton.setText("下一步");
        }

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps don't send several requests; it is enabled
                // again only on the valid and exception paths, because the other paths finish this
                // activity.
                OCRMessageTestActivity.this.nextButton.setEnabled(false);

                //判断用户输入的信息是否正确
                OCRMessageTestActivity.this.personName = OCRMessageTestActivity.this.nameEdit.getText().toString();
                OCRMessageTestActivity.this.idNumber = OCRMessageTestActivity.this.idNumberEdit.getText().toString();

                try {
                    JSONObject data = new JSONObject();

                    data.put("idcard", OCRMessageTestActivity.this.idNumber);

                    // Only the card number is sent, signed with sdkSecret and sdkKey; send returns
                    // the reply directly, so this click handler waits for it.
                    InterfaceClient client = new InterfaceClient(OCRMessageTestActivity.this.getApplicationContext());
                    JSONObject result = client.send(data, sdkSecret, sdkKey);

                    // A missing returnCode or returnMessage key, or a missing message or mcode
                    // inside the valid branch, throws JSONException and lands in the catch below.
                    String returnCode = result.getString("returnCode");
                    String returnMessage = result.getString("returnMessage");
                    // A valid field present: true continues to the next step, false shows message
                    // and hands over to VerifyStateActivity; without it, returnMessage is shown
                    // and handed over the same way.
                    if (result.has("valid")) {
                        boolean valid = result.getBoolean("valid");
                        String message = result.getString("message");

                        int mcode = result.getInt("mcode");

                        if (valid) {
                            OCRMessageTestActivity.this.nextButton.setEnabled(true);

                            OCRMessageTestActivity.startNextActivity(OCRMessageTestActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(OCRMessageTestActivity.this, VerifyStateActivity.class);
                            intent.putExtra("message", message);
                            OCRMessageTestActivity.this.startActivity(intent);
                            // finish() drops this screen, so going back from VerifyStateActivity
                            // does not return here.
                            OCRMessageTestActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), returnMessage, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OCRMessageTestActivity.this, VerifyStateActivity.class);
                        intent.putExtra("message", returnMessage);
                        OCRMessageTestActivity.this.startActivity(intent);
                        OCRMessageTestActivity.this.finish();
                    }
                } catch (Exception ex) {
                    // Any failure, network or parsing, re-enables the button and continues to the
                    // next step just as a valid reply does.
                    ex.printStackTrace();
                    OCRMessageTestActivity.this.nextButton.setEnabled(true);
                    OCRMessageTestActivity.startNextActivity(OCRMessageTestActivity.this);
                }
            }
        });
    }

    /**
     * 弹出提示框
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Every request first dismisses the progress dialog, so an error or notice replaces the
        // waiting indicator instead of stacking on it.
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (id) {
            // Ids 3 and 4 share the connection error text; handler codes 3 and 2 reach them.
            case 3:
            case 4:
                if (progressDialog != null)
                    progressDialog.dismiss();
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("连接不到服务器，请检查网络或者联系服务商");
                dialogBuilder.setTitle("错误信息");
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.dismiss();
                    }
                });
                return dialogBuilder.create();
            case 2:
                if (progressDialog != null)
                    progressDialog.dismiss();
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("请求超时，请重新认证");
                dialogBuilder.setTitle("错误信息");
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.dismiss();
                    }
                });
                return dialogBuilder.create();
            // Reads dialogMessage when it is built; handler code 5 removes the cached copy first
            // so the text is current.
            case 5:
                if (progressDialog != null)
                    progressDialog.dismiss();
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(dialogMessage);
                dialogBuilder.setTitle("友情提示");
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.dismiss();

                    }
                });

                return dialogBuilder.create();
            case 1:
                if (progressDialog != null)
                    progressDialog.dismiss();

                // The new ProgressDialog is kept in the field so the handler, later dialogs and
                // onResume can dismiss it; back can cancel it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("请稍候");
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("认证中，请稍候···");
                progressDialog.setCancelable(true);
                return progressDialog;
            // Unknown ids return null, so showDialog displays nothing for them.
            default:
                return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to this screen, for example from the download page or a next step, clears any
        // leftover progress dialog.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }
}
