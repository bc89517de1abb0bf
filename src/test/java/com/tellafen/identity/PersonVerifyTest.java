/*
 * Drives the identity verification screens in Robolectric, with a fresh local server on port 18080
 * for each test and camera and storage permissions granted. Most tests start the screens that
 * follow the card scan directly, with extras built by frontRead, and move forward by tapping. here
 * and collect read only the top activity's visible texts; findText finds a view by its exact text.
 * The flows covered are the doctor's full real-name path ending on the home tab, the back-photo
 * camera, the emblem crop, the Alipay deep-link return, the pre-check failure screen, agreement
 * gating, and several refusal messages.
 */
package com.tellafen.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.tellafen.identity.cam.camera.CameraActivity;
import com.tellafen.identity.v1.context.IdentityActiWeb;
import com.ui.card.TRCardScan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.alipay.AlipayActivity;
import stub.server.StubServer;

/**
 * The person verification jobs. The card engine and Baidu OCR licences refuse, so the screens behind
 * them are started with what the engine would hand on (name, number, head image and card fields).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonVerifyTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // each test gets a fresh doctor record (the flow sets certFlag)
        server = StubServer.start(18080);
        // Granted before any screen starts, so the camera and photo screens open with these
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AppDriver loggedIn() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        // When login leaves a screen other than MainActivity in front, its 取消 button gets past it.
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        return app;
    }

    /**
     * Starts the intent from the top activity and settles, so the new screen is current when this
     * returns.
     */
    private static void start(AppDriver app, Intent intent) {
        app.current().startActivity(intent);
        app.settle();
    }

    /** What the card engine hands on to OCRMessageActivity after reading the front side. */
    private static Intent frontRead(AppDriver app, String name, String number, String idcardPic) {
        // The head image is a blank 80x100 bitmap as base64; takeimg is empty, bd is false, and
        // idcardPic passes through from the caller, null in most tests.
        return new Intent(app.current(), OCRMessageActivity.class).putExtra("name", name).putExtra("num", number)
                .putExtra("cardhead", MediaSessionCompat.bitmapToBase64(Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888)))
                .putExtra("address", "北京市东城区").putExtra("sex", "男").putExtra("nation", "汉").putExtra("birth", "19900307")
                .putExtra("takeimg", "").putExtra("idcardPic", idcardPic).putExtra("bd", false).putExtra("ITT_TYPE", 0);
    }

    // The top activity's own views (a dialog left open by the screen below stays the newest dialog).
    private static List<String> here(AppDriver app) {
        List<String> out = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view is skipped together with its whole subtree, so children of a GONE or
        // INVISIBLE parent add nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Clicks the view with that id in the top activity and settles; an id absent from that
     * activity gives a NullPointerException.
     */
    private static void tapHere(AppDriver app, int id) {
        app.current().findViewById(id).performClick();
        app.settle();
    }

    private static void touch(View v, int action, float x, float y) {
        // One event with down time and event time both set to now and no meta state; a drag needs
        // DOWN, MOVE and UP in that order.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void realNameFromDoctorAppStopsAtTheRefusedEngineLicence() {
        AppDriver app = loggedIn();
        // From the home tab, 立即认证 opens TxSDKActivity with certType 1, and the refused engine
        // licence shows 引擎过期 at once.
        app.tap("立即认证");
        assertTrue(app.current() instanceof TxSDKActivity);
        assertEquals("1", TxSDKActivity.certType);
        assertEquals("引擎过期", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().contains("引擎已过期"));
        // The scan screen still opens; going back from it shows the failure text on the start
        // screen.
        app.tap("拍摄身份证");
        assertTrue(app.current() instanceof TRCardScan);
        app.back();
        assertTrue(app.texts().contains("拍照点击返回或者引擎过期"));
    }

    @Test
    public void personFlowConfirmsBackPhotoFaceAndRecordsTheDoctorsRealName() throws Exception {
        AppDriver app = loggedIn();
        app.tap("立即认证");
        // The front-side result opens directly; a 17-digit number, one short of 18, draws the
        // format warning.
        start(app, frontRead(app, "王明", "110101199003074514", null));
        app.type("peoplecardnum", "11010119900307451");
        app.tap("next_message");
        assertTrue(app.texts().contains("身份证号可能输入有误"));
        app.tap("确定");
        // The full 18-digit number passes, and the confirm dialog puts name and number on two
        // lines.
        app.type("peoplecardnum", "110101199003074514");
        app.tap("next_message");
        assertTrue(app.texts().contains("姓名：王明\n身份证号：110101199003074514"));
        app.tap("确定");

        // back side through the system camera, which writes its picture into the screen's output
        assertTrue(app.current() instanceof IdCardBackgroundActivity);
        // Before any photo is taken, 下一步 is hidden.
        assertFalse(app.texts().contains("下一步"));
        app.tap("拍照");
        File photo = File.createTempFile("back", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera request with RESULT_OK and the photo's file Uri, after which 重新拍照
        // appears.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(app.texts().contains("重新拍照"));
        app.tap("下一步");

        // The back image arrives as the cardback extra; tapping sfv_face completes the face step.
        FaceLiveActivity face = (FaceLiveActivity) app.current();
        assertNotNull(face.getIntent().getStringExtra("cardback"));
        app.tap("sfv_face");

        // AllMessageActivity holds the live head image and shows the name, number and sex read
        // from the front side.
        AllMessageActivity all = (AllMessageActivity) app.current();
        assertNotNull(all.liveHeadImage);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("王明", "110101199003074514", "男")));
        app.tap("提交认证");
        // Waits until the end screen is on top and its own views show 认证成功.
        app.waitUntil(() -> app.current() instanceof HTSdkEndActivity && here(app).contains("认证成功"));
        assertTrue(app.current() instanceof HTSdkEndActivity);
        assertTrue(here(app).contains("认证成功"));
        // exitapp leaves the flow for MainActivity; the wait covers the home tab reloading from
        // the server.
        tapHere(app, R.id.exitapp);
        app.waitUntil(() -> app.current() instanceof MainActivity && app.texts().contains("已认证"));

        // the doctor server recorded the real name: the home tab now shows the doctor as certified
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.texts().contains("已认证"));
        assertFalse(app.texts().contains("立即认证"));
    }

    @Test
    public void backPhotoShowsWhenTheCameraAnswersWithAnEmptyIntent() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // Opened directly with name, number and an empty takeimg.
        start(app, new Intent(app.current(), IdCardBackgroundActivity.class).putExtra("name", "王明")
                .putExtra("num", "110101199003074514").putExtra("takeimg", ""));
        // this camera app writes the picture into the named output and answers with an intent without extras
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "hebtx/identity/backimg.jpg");
        // mkdirs creates the hebtx/identity folders so the stream can create backimg.jpg.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((IdCardBackgroundActivity) app.current()).onActivityResult(1, Activity.RESULT_OK, new Intent());
        app.settle();

        assertTrue(app.current() instanceof IdCardBackgroundActivity);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("重新拍照", "下一步")));
    }

    /**
     * Runs on a 640 by 360 dp xhdpi screen, giving the crop overlay a fixed size for the drag
     * coordinates below.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void emblemCameraCropsTheBackPhotoForTheOcrConfirm() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // With idcardPic 2 and the person-verify type, IdentityActivity leads to TxSDKActivity.
        // Its idCardPicPath, passed into the front result, makes the next screen the emblem
        // CameraActivity.
        start(app, new Intent(app.current(), IdentityActivity.class).putExtra("idcardPic", "2")
                .putExtra("ITT_VERIFY_TYPE", app.current().getString(R.string.identity_person_verify_brc)));
        start(app, frontRead(app, "王明", "110101199003074514", ((TxSDKActivity) app.current()).idCardPicPath));

        CameraActivity cam = (CameraActivity) app.current();
        tapHere(app, R.id.iv_camera_take);
        // Capture finishes asynchronously, so capturedBitmap is polled every 20 ms, at most 100
        // times (about 2 seconds), before settling.
        for (int i = 0; i < 100 && cam.capturedBitmap == null; i++) {
            SystemClock.sleep(20);
        }
        app.settle();
        assertEquals(View.VISIBLE, cam.cropView.getVisibility());

        // the user drags the top-left corner of the crop quad, then confirms
        View decor = cam.getWindow().getDecorView();
        // Draws the window once into a throwaway bitmap so the overlay has been drawn before the
        // touches are sent.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        View overlay = cam.cropView.overlayView;
        // DOWN at 0,0 grabs the top-left corner; moving to 150,20 and lifting there leaves
        // topLeftPoint.y at 20.
        touch(overlay, MotionEvent.ACTION_DOWN, 0, 0);
        touch(overlay, MotionEvent.ACTION_MOVE, 150, 20);
        touch(overlay, MotionEvent.ACTION_UP, 150, 20);
        assertEquals(20, cam.cropView.overlayView.topLeftPoint.y);
        // Confirming hands the cropped file to OCRMessageActivity as takeimgBack, named
        // idcardEmblem.jpg.
        tapHere(app, R.id.iv_camera_result_ok);

        OCRMessageActivity ocr = (OCRMessageActivity) app.current();
        assertTrue(ocr.takeimgBack, ocr.takeimgBack.endsWith("idcardEmblem.jpg") && new File(ocr.takeimgBack).exists());
    }

    @Test
    public void alipayPathReturnsThroughTheDeepLinkToTheZmResultAndSecondVerify() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // type 0 takes the Alipay route: confirming the front result opens AlipayActivity with an
        // alipays URI whose url parameter begins with ihdoctor.
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "0"));
        start(app, frontRead(app, "王明", "110101199003074514", null));
        app.tap("next_message");
        app.tap("确定");
        app.waitUntil(() -> app.current() instanceof AlipayActivity);

        assertTrue(app.current() instanceof AlipayActivity);
        assertTrue(app.current().getIntent().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url=ihdoctor"));
        // 返回商户 returns to ZMSdkEndActivity for 王明, which shows 认证失败 because the certification is
        // not complete.
        View back = findText(app.current().getWindow().getDecorView(), "返回商户");
        back.performClick();
        app.settle();
        app.waitUntil(() -> app.current() instanceof ZMSdkEndActivity && here(app).contains("认证失败"));

        assertTrue(app.current() instanceof ZMSdkEndActivity);
        assertEquals("王明", ((ZMSdkEndActivity) app.current()).certName);
        assertTrue(here(app).containsAll(java.util.Arrays.asList("认证失败", "芝麻认证尚未完成")));
        // secondBtn asks for a second verification, which the server answers with a 核验码无效 toast.
        tapHere(app, R.id.secondBtn);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("核验码无效"));
    }

    @Test
    public void zmResultInANewProcessShowsTheFailureAndTheExit() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // Alipay returns to a restarted process: the keys the SDK start screen set are empty again
        TxSDKActivity.appId = "";
        TxSDKActivity.appMacKey = "";
        // The ihdoctor zmauth URI with bizNo, certName and certNo is sent to ZMSdkEndActivity
        // through setClass.
        start(app, new Intent(Intent.ACTION_VIEW, Uri.parse("ihdoctor://zmauth?bizNo=1&certName=王明&certNo=110101199003074514"))
                .setClass(app.current(), ZMSdkEndActivity.class));
        app.waitUntil(() -> here(app).contains("认证失败"));

        assertTrue(app.current() instanceof ZMSdkEndActivity);
        assertTrue(here(app).containsAll(java.util.Arrays.asList("认证失败", "完成")));
    }

    /**
     * Depth-first search that returns the first view whose text equals text, or null. Unlike
     * collect, it also looks inside invisible views.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void failureScreenShowsThePrecheckReasonAndClosesTheFlow() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        start(app, new Intent(app.current(), IdentityActivity.class)
                .putExtra("ITT_VERIFY_TYPE", app.current().getString(R.string.identity_person_verify_brc)));
        // The number ends in 5 rather than 4, so its check digit is wrong and the pre-check
        // reports that reason.
        start(app, frontRead(app, "王明", "110101199003074515", null));
        app.tap("next_message");
        app.tap("确定");

        assertTrue(app.current() instanceof VerifyStateActivity);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("认证失败", "身份证号码校验位错误，请核对")));
        // 完成 closes the failure screen together with the flow's screens beneath it.
        app.tap("完成");
        assertFalse(app.current() instanceof TxSDKActivity || app.current() instanceof IdentityActivity);
    }

    @Test
    public void agreementGatesTheCaptureAndOpensTheAgreementPage() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // type 1 with an agreementUrl on the local server makes capture wait for the agreement
        // checkbox.
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "1")
                .putExtra("agreementUrl", "http://localhost:18080/h5/dm_service_protocol.html"));
        app.tap("拍摄身份证");
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof TxSDKActivity);
        // Tapping the 我已阅读并同意 text ticks identity_agreement_cb.
        app.tap("我已阅读并同意");
        assertTrue(((CheckBox) app.current().findViewById(R.id.identity_agreement_cb)).isChecked());

        app.tap("《认证服务协议》");
        assertTrue(app.current() instanceof IdentityActiWeb);
        assertTrue(app.texts().contains("协议确认"));
        // The WebView must have loaded exactly the agreementUrl that was passed in.
        assertEquals("http://localhost:18080/h5/dm_service_protocol.html",
                shadowOf(((IdentityActiWeb) app.current()).webView).getLastLoadedUrl());
        app.back();
        // With the box ticked, the same tap now opens the scan screen.
        app.tap("拍摄身份证");
        assertTrue(app.current() instanceof TRCardScan);
    }

    @Test
    public void sdkStartScreenSendsTheStartAction() {
        AppDriver app = new AppDriver().launch();
        start(app, new Intent(app.current(), SdkStartActivity.class));
        app.current().findViewById(R.id.startSdk).performClick();
        // peekNextStartedActivity reads the start intent before settle hands it on, so its action
        // can be checked.
        Intent sent = shadowOf(app.current()).peekNextStartedActivity();
        assertEquals("com.example.activity.ACTION_STARTSDK", sent.getAction());
        app.settle();
        // The answer's data_return string is shown as a toast.
        app.answer(Activity.RESULT_OK, new Intent().putExtra("data_return", "身份核验服务"));
        assertEquals("身份核验服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmScreenChecksNameNumberAndTheCallersRealName() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "1"));
        start(app, frontRead(app, "王明", "110101199003074514", null).putExtra("realName", "王明")
                .putExtra("realIdcard", "130102198506123029"));
        // Each row holds a name, a number and the expected message. The last row's input is valid
        // but differs from the caller's realIdcard 130102198506123029, so the mismatch message
        // shows the recognised values.
        String[][] cases = {
                {"", "110101199003074514", "请输入姓名"},
                {"王明", " ", "请输入身份证号"},
                {"Wang", "110101199003074514", "姓名可能输入有误"},
                {"王明", "110101199003074514", "识别出的身份证号验证不一致，可能识别有误，请重新拍摄身份证正面（识别结果：姓名 王明 身份证号 110101199003074514）"},
        };
        for (String[] c : cases) {
            app.type("peoplename", c[0]);
            app.type("peoplecardnum", c[1]);
            app.tap("next_message");
            assertTrue(c[2], app.texts().contains(c[2]));
            // 确定 dismisses each message before the next case is typed.
            app.tap("确定");
        }
        assertTrue(app.current() instanceof OCRMessageActivity);
    }

    @Test
    public void serverRefusalOfTheSubmitShowsItsReason() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "1"));
        start(app, new Intent(app.current(), AllMessageActivity.class).putExtra("name", "李静")
                .putExtra("num", "110101199003074514").putExtra("sex", "0")
                .putExtra("livehead", MediaSessionCompat.bitmapToBase64(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888))));
        // The server refuses 李静 with this number, and its reason 姓名与身份证号码不一致 is shown.
        app.tap("提交认证");
        app.waitUntil(() -> app.texts().contains("姓名与身份证号码不一致"));
        assertTrue(app.current() instanceof AllMessageActivity);
        assertTrue(app.texts().contains("姓名与身份证号码不一致"));

        // a later refusal, here the reply's failed MAC as the request task reports it, shows its own reason
        app.tap("确定");
        Handler handler = ((AllMessageActivity) app.current()).dialogHandler;
        // Message what 9 carries the reason as obj; the dialog must show it in place of the
        // earlier reason.
        handler.sendMessage(handler.obtainMessage(9, "安全性检验失败"));
        app.settle();
        assertTrue(app.texts().contains("安全性检验失败"));
        assertFalse(app.texts().contains("姓名与身份证号码不一致"));
    }

    @Test
    public void olderConfirmCopyOffersTheAlipayDownloadWhenAlipayIsMissing() {
        AppDriver app = new AppDriver().launch();
        // Removing AlipayActivity's intent filters leaves the Alipay URI with nothing to open it,
        // so the screen offers to download Alipay instead.
        shadowOf(app.current().getPackageManager()).clearIntentFilterForActivity(
                new ComponentName(app.current(), AlipayActivity.class));
        app.tap("同意");
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "0"));
        // A copy of frontRead's intent is redirected to OCRMessageTestActivity.
        start(app, new Intent(frontRead(app, "李静", "130102198506123029", null)).setClass(app.current(), OCRMessageTestActivity.class));
        app.tap("next_message");
        app.waitUntil(() -> app.texts().contains("是否下载并安装支付宝完成认证?"));
        assertTrue(app.current() instanceof OCRMessageTestActivity);
        assertTrue(app.texts().contains("是否下载并安装支付宝完成认证?"));
    }

    @Test
    public void baiduOcrPathIsRefusedByItsQualityModelLicence() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // bd true selects the Baidu OCR path, whose camera is refused with 相机不可用：本地质量控制未授权.
        start(app, new Intent(app.current(), TxSDKActivity.class).putExtra("type", "1").putExtra("bd", true));
        app.tap("拍摄身份证");
        assertTrue(app.texts().contains("相机不可用：本地质量控制未授权"));
        // 返回 goes back to TxSDKActivity, which still asks for the front side.
        app.tap("返回");
        assertTrue(app.current() instanceof TxSDKActivity);
        assertTrue(app.texts().contains("请拍摄身份证正面"));
    }
}
