/*
 * Shows identity details received as intent extras, runs face detection on the live photo on a
 * background thread, and submits a verification request. onCreate reads the extras, fills the
 * views, starts detectThread and wires two buttons: one opens FaceLiveActivity with the same data,
 * the other builds a JSON payload and hands it to a task on a new thread. Progress and errors are
 * signalled as Message codes on dialogHandler, which shows the dialog that onCreateDialog builds
 * for that code and disables or re-enables both buttons. imageHandler puts the detected bitmap on
 * screen from the main thread.
 */
package com.tellafen.identity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellafen.identity.model.CorpInfoModel;

import app.EndpointRequestTask;
import app.LicenseUploadTask;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AllMessageActivity extends BaseActivity {
    public JSONObject resultJson = null;
    public String cardBack = "";
    /**
     * faceDetector, faces and faceBitmap are filled in onCreate before detectThread.start(), which
     * reads all three on the worker thread.
     */
    public FaceDetector faceDetector = null;
    public FaceDetector.Face[] faces;
    public Bitmap faceBitmap;

    public String mode = "renlian";//人脸验证
    public String baseUrl = "";

    /**
     * Value 2 selects the corporate flow that also needs corpInfo; any other value, including the
     * default 0 when ITT_TYPE is absent, selects the personal flow.
     */
    public int type;
    public CorpInfoModel corpInfo;     //法人信息

    public String cardHeadImage = null;
    public String liveHeadImage = null;

    public String fullName = null;
    public String cardNumber = null;
    public String address = null;
    public String sex = null;
    public String nation = null;
    public String birth = null;
    /**
     * Static, so each onCreate overwrites the values shared by every instance of this activity.
     */
    public static String takeImg, takeImgBack;

    public Button liveButton;
    public Button verifyButton;
    public ImageView cardImage;
    public TextView nameView;
    public TextView numberView;
    public TextView sexView;
    public TextView nationView;
    public TextView birthView;
    public TextView addressView;
    public ImageView liveImage;
    /**
     * Set by dialogHandler for code 9 just before dialog 9 is rebuilt, so the alert shows the
     * latest text.
     */
    public String errorMessage;
    public AlertDialog.Builder alertBuilder = null;
    /**
     * Created only by onCreateDialog(1); the alert dialogs and onResume dismiss it.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Sends msgStr as a UTF-8 form body and returns the decoded response, or "" on failure. A
     * non-200 status posts code 3 and an exception posts code 4 to dialogHandler. A null msgStr
     * throws at the toString call, before the try, so no dialog is posted.
     */
    public String postRequest(String urlStr, String msgStr) {
        OutputStreamWriter out = null;
        String msg = msgStr.toString();
        StringBuffer sb = new StringBuffer();
        String rtn = "";
        try {
            URL url = new URL(urlStr);
            HttpURLConnection x = (HttpURLConnection) url.openConnection();
            x.setRequestProperty("accept", "*/*");
            x.setRequestProperty("connection", "Keep-Alive");
            x.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            x.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;  charset=UTF-8");
            x.setConnectTimeout(30000);
            x.setReadTimeout(30000);
            x.setDoOutput(true);
            x.setDoInput(true);
            out = new OutputStreamWriter(x.getOutputStream(), "utf-8");
            out.write(msg);
            out.flush();
            // The body is flushed and closed before getResponseCode, which is what sends the
            // request.
            out.close();
            if (x.getResponseCode() == 200) {
                System.out.println("接口对接成功");
                InputStream inputStream = x.getInputStream();
                try {
                    InputStreamReader buffer = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader bfreader = new BufferedReader(buffer);
                    String s = "";
                    // Each line is URL-decoded on its own and the line breaks are dropped: the
                    // lines "a%20b" and "c" give "a bc".
                    while ((s = bfreader.readLine()) != null) {
                        sb.append(URLDecoder.decode(s, "utf-8"));
                    }
                    bfreader.close();
                    buffer.close();
                } finally {
                    inputStream.close();
                }
                // An empty body leaves rtn as "", so callers cannot tell it apart from a failed
                // request.
                if (!sb.toString().equals("")) {
                    rtn = sb.toString();
                }
                return rtn;
            } else {
                // Code 3 shows the timeout alert and re-enables the buttons.
                Message msg1 = new Message();
                msg1.what = 3;
                dialogHandler.sendMessage(msg1);
            }

        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);

            // Code 4 covers bad URLs, timeouts and I/O errors alike and shows the cannot-connect
            // alert.
            Message msg2 = new Message();
            msg2.what = 4;
            dialogHandler.sendMessage(msg2);

            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can touch views. Code 1 shows the progress dialog and locks both buttons. Codes 2,
     * 3, 4 and 9 show an alert and unlock them. Other codes are ignored.
     */
    public Handler dialogHandler = new Handler() {//对话框处理
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showDialog(1);
                    verifyButton.setEnabled(false);
                    verifyButton.setClickable(false);
                    liveButton.setEnabled(false);
                    liveButton.setClickable(false);
                    break;
                case 2:
                    showDialog(2);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                    liveButton.setEnabled(true);
                    liveButton.setClickable(true);
                    break;
                case 3:
                    showDialog(3);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                    liveButton.setEnabled(true);
                    liveButton.setClickable(true);
                    break;
                case 4:
                    showDialog(4);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                    liveButton.setEnabled(true);
                    liveButton.setClickable(true);
                    break;
                // Needs a non-null msg.obj. removeDialog discards the dialog the activity cached
                // for id 9, so onCreateDialog runs again with the new errorMessage instead of
                // reusing the old text.
                case 9:
                    errorMessage = msg.obj.toString();
                    removeDialog(9);
                    showDialog(9);
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                    liveButton.setEnabled(true);
                    liveButton.setClickable(true);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.identity_all_message);
        baseUrl = getResources().getString(StringResources.interface_url_base);
        Intent intent = getIntent();
        // The personal/corporate choice is made here once; the verify button reads type later.
        type = intent.getIntExtra("ITT_TYPE", 0);
        if (type == 2) {
            corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
        }

        cardHeadImage = intent.getStringExtra("cardhead");
        liveHeadImage = intent.getStringExtra("livehead");

        fullName = intent.getStringExtra("name");
        cardNumber = intent.getStringExtra("num");

        address = intent.getStringExtra("address");
        sex = intent.getStringExtra("sex");
        nation = intent.getStringExtra("nation");

        birth = intent.getStringExtra("birth");

        // Kept only to be passed on to FaceLiveActivity.
        takeImg = intent.getStringExtra("takeimg");
        takeImgBack = intent.getStringExtra("takeimgBack");

        cardBack = intent.getStringExtra("cardback");
        // Keeps cardBack non-null, so "idPicTail" is always sent as a string.
        if (TextUtils.isEmpty(cardBack)) {
            cardBack = "";
        }

        cardImage = (ImageView) findViewById(IdRes.cardimg);
        liveImage = (ImageView) findViewById(IdRes.huotiimg);
        nameView = (TextView) findViewById(IdRes.textname);
        numberView = (TextView) findViewById(IdRes.textnum);
        addressView = (TextView) findViewById(IdRes.address);
        birthView = (TextView) findViewById(IdRes.birth);
        nationView = (TextView) findViewById(IdRes.nation);
        sexView = (TextView) findViewById(IdRes.sex);
        // Both images arrive as base64 strings in the extras.
        cardImage.setImageBitmap(MediaSessionCompat.base64ToBitmap(cardHeadImage));
        faceBitmap = MediaSessionCompat.base64ToBitmap(liveHeadImage);
        // android.media.FaceDetector only accepts RGB_565 bitmaps, so the decoded live image is
        // copied into that format.
        faceBitmap = faceBitmap.copy(Bitmap.Config.RGB_565, true);
        int width = faceBitmap.getWidth();
        int height = faceBitmap.getHeight();
        // Up to 2 faces are searched, matching the size of the faces array.
        faceDetector = new FaceDetector(width, height, 2);
        faces = new FaceDetector.Face[2];
        // imageHandler acts only on code 0, so this code does nothing there.
        imageHandler.sendEmptyMessage(1);
        // The thread is a field and can be started only once, which fits the single onCreate call
        // per instance.
        detectThread.start();
        nameView.setText(fullName);
        numberView.setText(cardNumber);

        addressView.setText(address);
        birthView.setText(birth);
        nationView.setText(nation);
        // Only "0" shows 女; null or any other value shows 男. So a value such as "2" is displayed
        // as 男, but the upload below sends it as "0".
        if (sex != null && sex.equals("0")) {
            sexView.setText("女");
        } else {
            sexView.setText("男");
        }

        // With no card head image, the document row and the gender, birth and address rows are
        // hidden.
        if (TextUtils.isEmpty(cardHeadImage)) {
            findViewById(IdRes.identity_all_message_zj_tv).setVisibility(View.GONE);
            findViewById(IdRes.identity_all_message_zj_ll).setVisibility(View.GONE);
            findViewById(IdRes.identity_all_message_gender_ll).setVisibility(View.GONE);
            findViewById(IdRes.identity_all_message_birth_ll).setVisibility(View.GONE);
            findViewById(IdRes.identity_all_message_addr_ll).setVisibility(View.GONE);
        }

        liveButton = (Button) findViewById(IdRes.huotibtn);
        // Passes the identity data on, but not livehead, ITT_TYPE or ITT_MODEL.
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AllMessageActivity.this, FaceLiveActivity.class);
                intent.putExtra("name", fullName);
                intent.putExtra("num", cardNumber);
                intent.putExtra("address", address);
                intent.putExtra("sex", sex);
                intent.putExtra("nation", nation);
                intent.putExtra("birth", birth);

                intent.putExtra("cardhead", cardHeadImage);
                intent.putExtra("takeimg", takeImg);
                intent.putExtra("takeimgBack", takeImgBack);

                intent.putExtra("cardback", cardBack);
                startActivity(intent);
            }
        });

        verifyButton = (Button) findViewById(IdRes.renzhengbtn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches send the same identity fields with a different verifyModel
                // constant. The corporate branch adds the corpInfo fields and uses
                // LicenseUploadTask. The personal branch adds "type" and uses EndpointRequestTask.
                // Each task runs on its own new thread so the request stays off the main thread.
                if (type == 2) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fullName", fullName);
                        json.put("verifyModel", "50001");
                        json.put("cardNumber", cardNumber);
                        // The mobile number comes from a static field of TxSDKActivity.
                        json.put("mobile", TxSDKActivity.telNo);
                        json.put("address", address);
                        // "1" is sent only when sex is exactly "1" (男). Null and any other value send
                        // "0".
                        if (sex != null && sex.equals("1")) {
                            json.put("sex", "1");
                        } else {
                            json.put("sex", "0");
                        }
                        json.put("nation", nation);
                        json.put("birth", birth);
                        json.put("zjPicData", cardHeadImage);
                        json.put("picData", liveHeadImage);
                        json.put("idPicTail", cardBack);
                        // If ITT_MODEL was missing, corpInfo is null. The NullPointerException is
                        // then caught below and no upload starts.
                        json.put("corpname", corpInfo.corpName);
                        json.put("uscc", corpInfo.uscc);
                        json.put("occ", corpInfo.occ);
                        json.put("bankaccount", corpInfo.bankAccount);
                        json.put("accountname", corpInfo.accountName);
                        json.put("bankname", corpInfo.bankName);
                        json.put("bankbranch", corpInfo.bankBranch);
                        json.put("bankcode", corpInfo.bankCode);
                        json.put("bankType", corpInfo.bankType);
                        json.put("license","50001");
                        new Thread(new LicenseUploadTask(AllMessageActivity.this, json)).start();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fullName", fullName);
                        json.put("verifyModel", "10100");
                        json.put("cardNumber", cardNumber);
                        json.put("mobile", TxSDKActivity.telNo);
                        json.put("address", address);
                        if (sex != null && sex.equals("1")) {
                            json.put("sex", "1");
                        } else {
                            json.put("sex", "0");
                        }
                        json.put("nation", nation);
                        json.put("birth", birth);
                        json.put("zjPicData", cardHeadImage);
                        json.put("picData", liveHeadImage);
                        json.put("idPicTail", cardBack);
                        // Sent as a string, for example "0" when the extra was absent.
                        json.put("type", type + "");

                        new Thread(new EndpointRequestTask(AllMessageActivity.this, json)).start();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Only code 0 is acted on: its obj bitmap is set on liveImage. Other codes are ignored.
     */
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                liveImage.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Runs findFaces off the main thread. For each face found, it builds a square around the eye
     * midpoint with a half-width equal to the eye distance. A midpoint of (100,120) with distance
     * 40 gives left 60, top 80, right 140, bottom 160. The bitmap is then sent to imageHandler as
     * code 0.
     */
    public Thread detectThread = new Thread() {
        @Override
        public void run() {
            Bitmap tmpBitmap = faceBitmap;
            // cnt is the number of faces found, at most faces.length (2), so the loop stays within
            // the array.
            int cnt = faceDetector.findFaces(tmpBitmap, faces);
            for (int i = 0; i < cnt; i++) {
                FaceDetector.Face f = faces[i];
                PointF pf = new PointF();
                float eyeD = f.eyesDistance();
                f.getMidPoint(pf);
                int left = 0, top = 0, right = 0, bottom = 0;
                int offset = (int) (eyeD / 2);
                left = (int) pf.x - offset;
                top = (int) pf.y;
                bottom = (int) pf.x + offset;
                top = (int) pf.y;
                offset = (int) eyeD;
                right = (int) pf.x + offset;
                bottom = (int) pf.y + offset;
                left = (int) pf.x - offset;
                top = (int) pf.y - offset;
                new Rect(left, top, right, bottom);
            }
            // Views may only be changed on the main thread, so the bitmap is handed over through
            // the handler.
            imageHandler.sendEmptyMessage(2);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = tmpBitmap;
            imageHandler.sendMessage(msg);
        }
    };

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("请稍候");
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("认证中，请稍候···");
                // Cancelable, so the user can close it while a request is still running; the
                // buttons stay locked until a later code or onResume.
                progressDialog.setCancelable(true);
                return progressDialog;
            case 2:
                // Ids 2 and 3 build the same timeout alert.
                progressDialog.dismiss();
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage("请求超时，请重新认证");
                alertBuilder.setTitle("错误信息");
                alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                return alertBuilder.create();
            case 3:
                progressDialog.dismiss();
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage("请求超时，请重新认证");
                alertBuilder.setTitle("错误信息");
                alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                return alertBuilder.create();
            case 4:
                progressDialog.dismiss();
                alertBuilder = new AlertDialog.Builder(this);
                // Network-failure alert, posted by postRequest as code 4.
                alertBuilder.setMessage("连接不到服务器，请检查网络或者联系服务商");
                alertBuilder.setTitle("错误信息");
                alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                return alertBuilder.create();
            case 9:
                progressDialog.dismiss();
                alertBuilder = new AlertDialog.Builder(this);
                // Built from errorMessage, which code 9 sets beforehand.
                alertBuilder.setMessage(errorMessage);
                alertBuilder.setTitle("错误信息");
                alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                return alertBuilder.create();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        verifyButton.setEnabled(true);
        verifyButton.setClickable(true);
        liveButton.setEnabled(true);
        liveButton.setClickable(true);
        super.onResume();
    }
}
