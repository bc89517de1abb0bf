/*
 * Shows the outcome of a person verification and routes the user onward on exit. onCreate parses
 * the jbResult JSON extra into returnCode, returnMessage and secondVerifyCode, then picks icon and
 * text from returnCode, with different codes for ITT_TYPE 2 than for other types. The exit
 * listener repackages photos, name, card number and result JSON: type 1 starts CorpActivity with a
 * new CorpInfoModel, type 2 fills the model received at launch and starts CorpAuthActivity, other
 * types start an activity by action or broadcast the model, per a string resource.
 */
package com.tellafen.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.corp.context.CorpActivity;
import com.tellafen.identity.corp.context.CorpAuthActivity;
import com.tellafen.identity.model.CorpInfoModel;

import app.DrawableIds;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

public class HTSdkEndActivity extends BaseActivity {

    public Button secondButton = null;
    public Button exitButton;
    /**
     * Keeps its empty default when the result JSON lacks secondVerifyCode or parsing stops
     * earlier; only the type 2 exit path forwards it.
     */
    public String secondVerifyCode = "";
    public ImageView imageView;
    public LinearLayout failLayout;
    public TextView failReasonText;

    /**
     * Replaced by an empty object when parsing fails, so the exit handler's toString() calls yield
     * "{}" rather than dereferencing null.
     */
    public JSONObject resultJson = null;
    /**
     * The empty default equals none of the matched codes, so an unparsable result falls into the
     * failure branch in onCreate.
     */
    public String returnCode = "";
    public String returnMessage = "";
    public String takeImg = "";
    public String takeImgBack = "";
    /**
     * Only assigned when ITT_TYPE is 2; the exit handler's type 2 branch writes into this
     * instance.
     */
    public CorpInfoModel corpInfo;
    public int type;
    public TextView textView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.sdkend);


        Intent intent = getIntent();
        type = intent.getIntExtra("ITT_TYPE", 0);
        if (type == 2) {
            corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        }

        imageView = (ImageView) findViewById(IdRes.imageview);
        // Declared final so the exit button's anonymous listener can capture them.
        final String picData = intent.getStringExtra("picData");
        final String idPicHead = intent.getStringExtra("idPicHead");
        final String fullName = intent.getStringExtra("fullName");
        final String cardNumber = intent.getStringExtra("cardNumber");
        final String jbResult = intent.getStringExtra("jbResult");
        takeImg = intent.getStringExtra("takeimg");
        takeImgBack = intent.getStringExtra("takeimgBack");

        TextView jbNameView = (TextView) findViewById(IdRes.jbname);
        TextView jbNumView = (TextView) findViewById(IdRes.jbnum);
        textView = (TextView) findViewById(IdRes.jbresult);
        TextView secondVerifyCodeView = (TextView) findViewById(IdRes.secondVerifyCode);

        // Keys are read in order and a missing key stops the sequence: JSON with returnCode and
        // returnMessage but no secondVerifyCode keeps both values and leaves secondVerifyCode
        // empty, while a missing returnCode leaves all three at their empty defaults.
        try {
            resultJson = new JSONObject(jbResult);
            returnCode = resultJson.getString("returnCode");
            returnMessage = resultJson.getString("returnMessage");
            // The raw message is replaced by what identityMessage returns for it; this converted
            // text is what the result and failure views show.
            returnMessage = MediaSessionCompat.identityMessage(getApplicationContext(), returnMessage);
            resultJson.getString("returnCode");
            resultJson.getString("returnMessage");
            secondVerifyCode = resultJson.getString("secondVerifyCode");
        } catch (JSONException e) {
            // resultJson is still null only when the constructor itself threw; a parsed object
            // whose later key lookup failed is kept as is.
            if (resultJson == null) {
                resultJson = new JSONObject();
            }
        }

        // Type 2 shows identity_ok for 1001 and the wait icon for 1002 with the server message;
        // other types show identity_ok for 0000 and wait for 1001 with fixed texts, so code 1001
        // yields different screens per type.
        if (type == 2) {
            if (returnCode.equals("1001")) {
                imageView.setImageResource(DrawableIds.identity_ok);
                textView.setText(returnMessage);
            } else if (returnCode.equals("1002")) {
                imageView.setImageResource(DrawableIds.wait);
                textView.setText(returnMessage);
            } else {
                imageView.setImageResource(DrawableIds.identity_fail);
                textView.setText("认证失败");
                // The failure panel is looked up and shown only in this branch, so failLayout and
                // failReasonText stay null for the other outcomes.
                failLayout = (LinearLayout) findViewById(IdRes.shibai);
                failLayout.setVisibility(View.VISIBLE);
                failReasonText = (TextView) findViewById(IdRes.failReason);
                failReasonText.setText(returnMessage);
            }
        } else {
            if (returnCode.equals("0000")) {
                imageView.setImageResource(DrawableIds.identity_ok);
                textView.setText("认证成功");

            } else if (returnCode.equals("1001")) {
                imageView.setImageResource(DrawableIds.wait);
                textView.setText("自动审核未通过，待人工审核");

            } else {
                imageView.setImageResource(DrawableIds.identity_fail);
                textView.setText("认证失败");
                failLayout = (LinearLayout) findViewById(IdRes.shibai);
                failLayout.setVisibility(View.VISIBLE);
                failReasonText = (TextView) findViewById(IdRes.failReason);
                failReasonText.setText(returnMessage);
            }
        }


        secondButton = (Button) findViewById(IdRes.secondBtn);
        secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JSONObject jsonObj = new JSONObject();
            }

        });


        exitButton = (Button) findViewById(IdRes.exitapp);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // type is the value read in onCreate, reached through the enclosing instance.
                if (type == 1) {
                    Intent intent = new Intent(HTSdkEndActivity.this, CorpActivity.class);

                    CorpInfoModel corpInfoModel = new CorpInfoModel();
                    corpInfoModel.picData = picData;
                    corpInfoModel.idPictureHead = idPicHead;
                    corpInfoModel.fullName = fullName;
                    corpInfoModel.cardNumber = cardNumber;
                    corpInfoModel.personAuthResult = resultJson.toString();
                    corpInfoModel.takeimg = takeImg;
                    corpInfoModel.takeimgback = takeImgBack;
                    String appSecret = TxSDKActivity.appMacKey;
                    String appId = TxSDKActivity.appId;
                    String telNo = TxSDKActivity.telNo;
                    corpInfoModel.phoneNumber = telNo;

                    intent.putExtra("ITT_MODEL", corpInfoModel);
                    // CorpActivity receives type 1 only when returnCode is 0000; any other code
                    // sends 0.
                    intent.putExtra("ITT_TYPE", returnCode.equals("0000") ? type : 0);

                    // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task
                    // is reused: activities above it are finished and it receives this intent
                    // through onNewIntent instead of a new instance being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if (type == 2) {
                    // Unlike type 1, this branch mutates the CorpInfoModel received at launch,
                    // adding the result code, converted message and secondVerifyCode before
                    // passing it on.
                    Intent intent = new Intent(HTSdkEndActivity.this, CorpAuthActivity.class);
                    corpInfo.picData = picData;
                    corpInfo.idPictureHead = idPicHead;
                    corpInfo.fullName = fullName;
                    corpInfo.cardNumber = cardNumber;
                    corpInfo.personAuthResult = resultJson.toString();
                    corpInfo.takeimg = takeImg;
                    corpInfo.takeimgback = takeImgBack;
                    String appSecret = TxSDKActivity.appMacKey;
                    String appId = TxSDKActivity.appId;
                    String telNo = TxSDKActivity.telNo;
                    corpInfo.phoneNumber = telNo;
                    corpInfo.personAuthCode = returnCode;
                    corpInfo.personAuthTemp = returnMessage;
                    corpInfo.secondVerifyCode = secondVerifyCode;
                    intent.putExtra("ITT_MODEL", corpInfo);
                    // The forwarded type is kept only when returnCode is 1001, the code onCreate
                    // shows with identity_ok for type 2.
                    intent.putExtra("ITT_TYPE", returnCode.equals("1001") ? type : 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    // A string resource chooses the hand-off: "0" starts an activity by action,
                    // any other value sends a broadcast.
                    String identity_result_type = getString(StringResources.identity_result_type);
                    if ("0".equals(identity_result_type)) {
                        // The action comes from the sdk_end string resource, and setPackage limits
                        // resolution to this app's own package.
                        Intent intent = new Intent(getString(StringResources.sdk_end));
                        intent.setPackage(getPackageName());
                        intent.putExtra("picData", picData);
                        intent.putExtra("idPicHead", idPicHead);
                        intent.putExtra("fullName", fullName);
                        intent.putExtra("cardNumber", cardNumber);
                        intent.putExtra("jbResult", resultJson.toString());
                        intent.putExtra("takeimg", takeImg);
                        intent.putExtra("takeimgBack", takeImgBack);
                        // cardback is always sent as an empty string, while interface_appID and
                        // interface_appMacKey below come from TxSDKActivity's static fields.
                        intent.putExtra("cardback", "");
                        String appSecret = TxSDKActivity.appMacKey;
                        String appId = TxSDKActivity.appId;
                        String telNo = TxSDKActivity.telNo;
                        intent.putExtra("interface_appMacKey", appSecret);
                        intent.putExtra("interface_appID", appId);
                        intent.putExtra("telno", telNo);
                        startActivity(intent);
                    } else {
                        CorpInfoModel infoModel = new CorpInfoModel();
                        infoModel.picData = picData;
                        infoModel.idPictureHead = idPicHead;
                        infoModel.fullName = fullName;
                        infoModel.cardNumber = cardNumber;
                        infoModel.personAuthResult = resultJson.toString();
                        infoModel.takeimg = takeImg;
                        infoModel.takeimgback = takeImgBack;
                        String telNo = TxSDKActivity.telNo;
                        infoModel.phoneNumber = telNo;
                        Context context = getApplicationContext();
                        // The broadcast carries only the model; setPackage restricts delivery to
                        // receivers in this app's package.
                        String broadcastAction = getString(StringResources.identity_person_verify_brc);
                        Intent intent = new Intent();
                        intent.putExtra("ITT_MODEL", infoModel);
                        intent.setAction(broadcastAction);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
            }
        });
    }


}
