/*
 * Shows the liveness photo from a Base64 extra and lets the user retake it or confirm it. Retaking
 * opens FaceLivenessExpActivity and closes this screen. Confirming builds the request on a new
 * thread: ID card fields from IdCardData's static fields, plus company fields when type is 2, are
 * URL-encoded and DES-encrypted. An HMAC is computed over that data with macKey, and the data is
 * wrapped with appId, an interface code and codeType before HttpClient posts it with success and
 * failure callbacks. A resource flag of "1" hides the screen and confirms straight away.
 */
package com.tellafen.identity.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.util.SHA256;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.identity.core.support.common.IdCardData;
import app.upload.HttpClient;
import com.tellafen.identity.BaseActivity;
import app.idcard.photo.ConfirmLivingPhotoFailCallback;
import app.idcard.photo.ConfirmLivingPhotoFailFinishCallback;
import app.idcard.photo.ConfirmLivingPhotoNoTypeCallback;
import app.idcard.photo.ConfirmLivingPhotoSuccessCallback;

import org.json.JSONObject;

public class ConfirmLivingPhotoActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout rootLayout;
    public ImageView livingPhotoView;
    public Button collectButton;
    public Button confirmButton;

    public ProgressDialog progressDialog;

    /**
     * Only 2 selects the company branch. Any other value, including the default 0, takes the
     * personal branch.
     */
    public int type;// 2：法人
    public CorpInfoModel corpInfo;
    public String livingPhoto = "";// 活体照
    public String baseUrl = "";// 接口地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_confirm_living_photo);

        rootLayout = (LinearLayout) findViewById(IdRes.ll_confirm_living_photo);

        livingPhotoView = (ImageView) findViewById(IdRes.iv_confirm_living_photo_img);
        collectButton = (Button) findViewById(IdRes.btn_confirm_living_photo_collect);
        confirmButton = (Button) findViewById(IdRes.btn_confirm_living_photo_confirm);

        collectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);

        // Base64 image text from the intent, decoded to a bitmap for preview.
        livingPhoto = getIntent().getStringExtra("livingPhoto");
        livingPhotoView.setImageBitmap(MediaSessionCompat.base64ToBitmap(livingPhoto));
        type = getIntent().getIntExtra("ITT_TYPE", 0);
        if (type == 2) {
            corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        }
        baseUrl = getResources().getString(StringResources.interface_url_base);
        String isShowConfirmLivingPhoto = getResources().getString(StringResources.identity_is_show_confirm_living_photo);

        // "1" skips the review: the layout stays invisible and confirm fires at once from
        // onCreate.
        if (isShowConfirmLivingPhoto.equals("1")) {
            rootLayout.setVisibility(View.INVISIBLE);
            confirmButton.performClick();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes.btn_confirm_living_photo_collect) {
            // Passes the type, and for companies the model, on to the retake screen. Finishing
            // means the user does not return to this stale photo.
            Intent intent = new Intent(ConfirmLivingPhotoActivity.this, FaceLivenessExpActivity.class);
            intent.putExtra("ITT_TYPE", type);
            if (type == 2) {
                intent.putExtra("ITT_MODEL", corpInfo);
            }
            startActivity(intent);
            finish();
        } else if (id == IdRes.btn_confirm_living_photo_confirm) {

            progressDialog.show();

            // Network work runs off the main thread. Any exception while building or sending
            // cancels the progress dialog and closes the screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //法人
                    if (type == 2) {
                        String retData = "";

                        try {
                            JSONObject json = new JSONObject();

                            // The same code "50001" is sent as verifyModel here and as
                            // interfaceCode in the outer object.
                            json.put("verifyModel", "50001");
                            json.put("fullName", IdCardData.fullName);
                            json.put("cardNumber", IdCardData.cardNumber);
                            json.put("idCardStartDate", IdCardData.idCardStartDate);
                            json.put("idCardEndDate", IdCardData.idCardEndDate);
                            json.put("zjPicData", IdCardData.zjPicData);
                            json.put("idPicTail", IdCardData.idPicTail);
                            json.put("picData", IdCardData.picData);
                            json.put("corpname", corpInfo.corpName);
                            json.put("uscc", corpInfo.uscc);
                            json.put("occ", corpInfo.occ);
                            json.put("bankaccount", corpInfo.bankAccount);
                            json.put("accountname", corpInfo.accountName);
                            json.put("bankType", corpInfo.bankType);
                            json.put("license", "50001");

                            String plaintData = MediaSessionCompat.jsonUrlEncode(json);
                            // Encrypted with the fixed key literal passed to encryptDes. The
                            // result is both the "data" value and the input to the MAC.
                            retData = MediaSessionCompat.encryptDes(plaintData, "aGViY2E=");

                            String appId = getString(StringResources.interface_appID);
                            String macKey = getString(StringResources.interface_appMacKey);
                            // The MAC covers exactly the retData string sent as "data" and is
                            // lowercased. Any change to how retData is built changes macValue.
                            String macValue = SHA256.getHmacMd5Str(macKey, retData).toLowerCase();

                            json = new JSONObject();
                            json.put("data", retData);
                            json.put("appId", appId);
                            json.put("interfaceCode", "50001");
                            json.put("codeType", HbTxConfig.codeType);
                            json.put("macValue", macValue);
                            // The licence Base64 travels in the outer object next to "data", not
                            // inside the encrypted payload.
                            json.put("license", corpInfo.license);

                            String data = MediaSessionCompat.jsonUrlEncode(json);
                            // The success callback receives macKey along with the activity.
                            HttpClient.request(baseUrl, data, new ConfirmLivingPhotoSuccessCallback(ConfirmLivingPhotoActivity.this, macKey), new ConfirmLivingPhotoFailCallback(ConfirmLivingPhotoActivity.this));
                        } catch (Exception e) {
                            progressDialog.cancel();
                            Log.e("wkException", e.toString());
                            finish();
                        }
                    }
                    //个人
                    else {
                        String retData = "";

                        try {
                            JSONObject json = new JSONObject();

                            json.put("verifyModel", "10100");
                            // The type is sent as a string, for example "0" when no ITT_TYPE extra
                            // was given.
                            json.put("type", type + "");
                            json.put("fullName", IdCardData.fullName);
                            json.put("cardNumber", IdCardData.cardNumber);
                            json.put("zjPicData", IdCardData.zjPicData);
                            json.put("idPicTail", IdCardData.idPicTail);
                            json.put("picData", IdCardData.picData);

                            // A base URL ending in "interfaces" sends the raw JSON text as data.
                            // Any other URL gets the URL-encoded, DES-encrypted form, and the MAC
                            // is computed over whichever form is sent.
                            if (!baseUrl.endsWith("interfaces")) {
                                String plaintData = MediaSessionCompat.jsonUrlEncode(json);
                                retData = MediaSessionCompat.encryptDes(plaintData, "aGViY2E=");
                            } else {
                                retData = json.toString();
                            }

                            String appId = getString(StringResources.interface_appID);
                            String macKey = getString(StringResources.interface_appMacKey);
                            String macValue = SHA256.getHmacMd5Str(macKey, retData).toLowerCase();

                            json = new JSONObject();
                            // The personal branch uses interface code "0000" and does not add a
                            // licence field.
                            json.put("interfaceCode", "0000");
                            json.put("data", retData);
                            json.put("appId", appId);
                            json.put("codeType", HbTxConfig.codeType);
                            json.put("macValue", macValue);

                            String data = MediaSessionCompat.jsonUrlEncode(json);
                            // This branch uses a different pair of success and failure callbacks
                            // from the company branch.
                            HttpClient.request(baseUrl, data, new ConfirmLivingPhotoNoTypeCallback(ConfirmLivingPhotoActivity.this, macKey), new ConfirmLivingPhotoFailFinishCallback(ConfirmLivingPhotoActivity.this));
                        } catch (Exception e) {
                            progressDialog.cancel();
                            Log.e("wkException", e.toString());
                            finish();
                        }
                    }
                }
            }).start();
        }
    }
}
