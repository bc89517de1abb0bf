/*
 * Shows the outcome of an identity check and lets the user run a follow-up verification. onCreate
 * reads bizNo, certName and certNo from the launch URI, copies appId and appMacKey from
 * TxSDKActivity, and starts a thread that posts a signed interface 1002 request. The reply reaches
 * resultHandler as message 1 (verified JSON) or 2 (MAC mismatch or error), which updates the
 * result views and reveals the exit button. The second button sends the stored secondVerifyCode
 * through postSecondVerify and shows the reply as a repeated toast, and the exit button forwards
 * the collected data to the sdk_end action.
 */
package com.tellafen.identity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.identity.config.HbTxConfig;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import app.DrawableIds;
import app.IdRes;
import app.LayoutRes;
import app.ResultFetchTask;
import app.StringResources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZMSdkEndActivity extends BaseActivity {

    public Button secondButton;
    /**
     * Empty until resultHandler stores the code from a reply, so a second-verify tap before then
     * sends an empty string.
     */
    public String secondVerifyCode = "";
    /**
     * Set by the challenge thread on a verified reply; postSecondVerify returns whatever this
     * field holds once its ResultFetchTask thread has finished.
     */
    public JSONObject resultJson = null;
    public String interfaceUrlBase = "";
    public String appId = "";
    public String appMacKey = "";
    public String certNo = "";
    public String certName = "";
    public String bizNo = "";
    /**
     * Copied from TxSDKActivity's static field when the instance is created, so a later change
     * there is not seen here.
     */
    public String telNo = TxSDKActivity.telNo;
    public TextView resultText;
    public ImageView resultImage;
    public Button exitButton;
    public TextView failReasonText;
    public LinearLayout failLayout;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread; this lets handleMessage touch views while the challenge thread only sends
     * messages.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                try {
                    // msg.obj is the JSONObject itself; it is turned into text and parsed again
                    // into a new object.
                    JSONObject jb= new JSONObject(msg.obj.toString());
                    String jbReturn = jb.toString();
                    // Only returnCode 0000 counts as success; any other code shows the failure
                    // layout with returnMessage. Both branches read secondVerifyCode before
                    // showing the exit button, so a reply without that key throws JSONException
                    // here and the exit button stays hidden.
                    String code =  jb.getString("returnCode");
                    if (code.equals("0000")){
                        resultImage.setImageResource(DrawableIds.identity_ok);
                        resultText.setText("认证成功");
                        secondVerifyCode = jb.getString("secondVerifyCode");
                        exitButton.setVisibility(View.VISIBLE);
                    } else {
                        resultImage.setImageResource(DrawableIds.identity_fail);
                        resultText.setText("认证失败");
                        // failLayout and failReasonText are looked up only on failure, so they
                        // stay null after a success.
                        failLayout = (LinearLayout) findViewById(IdRes.shibai);
                        failLayout.setVisibility(View.VISIBLE);
                        failReasonText = (TextView) findViewById(IdRes.failReason);
                        failReasonText.setText(jb.getString("returnMessage"));
                        secondVerifyCode = jb.getString("secondVerifyCode");
                        exitButton.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 2) {
                // Message 2 carries no JSON, so the failure reason area stays hidden.
                resultImage.setImageResource(DrawableIds.identity_fail);
                resultText.setText("认证失败");
                exitButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds the same envelope as the challenge request, but with interface code 0001 and a
     * literal codeType, then runs ResultFetchTask on a new thread and joins it before reading
     * activity.resultJson.
     */
    public static JSONObject postSecondVerify(final ZMSdkEndActivity activity,
                                              JSONObject jbSecondVerify) throws UnsupportedEncodingException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        String jbSecondVerifyResultResultEncode = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(jbSecondVerify) , "aGViY2E=");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jbSecondVerifyResultResultEncode);
        jsonObject.put("appId", activity.appId);
        jsonObject.put("interfaceCode", "0001");
        jsonObject.put("codeType", "SHA256");
        jsonObject.put("macValue",SHA256.getHmacMd5Str(activity.appMacKey , jbSecondVerifyResultResultEncode).toLowerCase());
        String jsonStr=HttpUtil.json_urlencode(jsonObject);
        Thread myThread = new Thread(new ResultFetchTask(activity , jsonStr));

        myThread.start();
        myThread.join();
        return activity.resultJson;
    }
    /**
     * Shows the toast at once and then every 3000 ms until a second timer fires after inteval ms
     * and cancels the toast and both timers. With inteval 10000 the toast is shown at roughly 0,
     * 3000, 6000 and 9000 ms before the cancel at 10000 ms.
     */
    public void showRepeatingToast(final Toast toast, int inteval) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, inteval);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.sdkend);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // getData is dereferenced without a check, so the activity must be started with a URI; a
        // missing query parameter comes back as null.
        bizNo = data.getQueryParameter("bizNo");
        certName = data.getQueryParameter("certName");
        certNo = data.getQueryParameter("certNo");
        interfaceUrlBase = getResources().getString(StringResources.interface_url_base);
        // appId and appMacKey come from TxSDKActivity's static fields, so that activity must have
        // set them before this one starts.
        appId = TxSDKActivity.appId;
        appMacKey = TxSDKActivity.appMacKey;
        TextView name = (TextView) findViewById(IdRes.jbname);
        TextView num = (TextView)  findViewById(IdRes.jbnum);
        resultText = (TextView)  findViewById(IdRes.jbresult);
        TextView secondCode = (TextView)  findViewById(IdRes.secondVerifyCode);
        resultImage = (ImageView) this.findViewById(IdRes.imageview);
        exitButton =  (Button) findViewById(IdRes.exitapp);
        // The exit button appears only after resultHandler has handled a reply.
        exitButton.setVisibility(View.GONE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit intent for the action named by the sdk_end string, limited to this
                // package. The image extras are sent empty, and jbResult is the challenge result
                // as text, or the string "null" if none arrived.
                Intent intent = new Intent(getString(StringResources.sdk_end));
                intent.setPackage(getPackageName());
                intent.putExtra("picData", "");
                intent.putExtra("idPicHead", "");
                intent.putExtra("fullName", certName);
                intent.putExtra("cardNumber", certNo);
                intent.putExtra("jbResult", String.valueOf(resultJson));
                intent.putExtra("takeimg", "");
                intent.putExtra("cardback", "");

                intent.putExtra("interface_appMacKey", appMacKey);
                intent.putExtra("interface_appID", appId);
                intent.putExtra("telno", telNo);
                startActivity(intent);
            }
        });
        // Network work runs off the main thread, and results go back only through resultHandler.
        Thread mythread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonZmChallenge = new JSONObject();
                try {
                    jsonZmChallenge.put("bizNo", bizNo);
                    jsonZmChallenge.put("verifyModel", "10010");
                    jsonZmChallenge.put("fullName", certName);
                    jsonZmChallenge.put("cardNumber", certNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String zmChallengeResultResultEncode = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(jsonZmChallenge),
                            "aGViY2E=");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", zmChallengeResultResultEncode);
                    jsonObject.put("appId", appId);
                    jsonObject.put("interfaceCode", "1002");
                    // Unlike postSecondVerify, codeType is taken from HbTxConfig here.
                    jsonObject.put("codeType", HbTxConfig.codeType);
                    jsonObject.put("macValue",SHA256.getHmacMd5Str(appMacKey , zmChallengeResultResultEncode).toLowerCase());
                    String str= HttpUtil.json_urlencode(jsonObject);
                    String resultStr= HttpUtil.httpPost(interfaceUrlBase , str);
                    JSONObject jobj1 = new JSONObject(resultStr);
                    String macValue = jobj1.getString("macValue");
                    // The reply's data is decoded only when its macValue equals the lowercased MAC
                    // recomputed with appMacKey over that data; otherwise message 2 is sent.
                    boolean isCheck = SHA256.getHmacMd5Str(appMacKey,jobj1.getString("data")).toLowerCase().equals(macValue)?true:false;
                    if(isCheck)
                    {
                        String interface_response=MediaSessionCompat.decryptDes(jobj1.getString("data"), "aGViY2E=");
                        String result=URLDecoder.decode(interface_response,"utf-8");
                        // resultJson is written from this thread and later read on the main thread
                        // by the exit button and by postSecondVerify.
                        resultJson = new JSONObject(result);
                        resultJson.toString();


                        Message msg = new Message();
                        msg.what =  1;
                        msg.obj =  resultJson;
                        resultHandler.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what =  2;
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.sendEmptyMessage(2);
                }
            }
        });
        mythread2.start();
        secondButton = (Button) findViewById(IdRes.secondBtn);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject secondJb = new JSONObject();
                try {
                    secondJb.put("secondVerifyCode", secondVerifyCode);
                    // Runs on the main thread and waits there for postSecondVerify's worker thread
                    // to finish.
                    JSONObject secondResult = postSecondVerify(ZMSdkEndActivity.this , secondJb);
                    Toast  toast = null;
                    // If postSecondVerify returns null, toString throws, the catch below logs it,
                    // and no toast is shown.
                    toast = Toast.makeText(getBaseContext(), secondResult.toString(), Toast.LENGTH_LONG);
                    // Keeps the reply on screen for about ten seconds by reshowing the long toast.
                    showRepeatingToast(toast,1000*10);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
