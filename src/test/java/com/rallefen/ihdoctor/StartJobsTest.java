/*
 * Robolectric tests that drive the app through an AppDriver, from launch, privacy consent and
 * login to the main screen, system-message popups, the QR code page, dictionary sync, logout and
 * being kicked offline. One StubServer on port 18080 is started before the first test and stopped
 * after the last, and the app's ApiUrls are expected to point at it. The loggedIn helper goes
 * through consent and password login first, so tests that need the main screen start there.
 * Several tests read toasts, shared preferences, broadcasts and the app database to check what a
 * step left behind.
 */
package com.rallefen.ihdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.rallefen.ihdoctor.chat.activity.HintActivity;
import com.rallefen.ihdoctor.common.activity.CheckInFeeActivity;
import com.rallefen.ihdoctor.common.activity.WebBrowserActivity;
import com.rallefen.ihdoctor.chat.activity.dialog.NewConsultActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.main.activity.QrCodeActivity;
import com.rallefen.ihdoctor.main.activity.SplashActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.database.sqlite.SQLiteDatabase;
import app.client.base.common.dao.base.BaseDao;
import app.im.session.IntentActions;
import data.dao.AppSettings;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import f.p.a.k.util.ApiUrls;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * One instance serves every test in the class, so anything the server records is kept from one
     * test to the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port has to match the prefix asserted on ApiUrls.loginCheckUrl in
        // appStartSetsUrlsBrandingAndSplash.
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Accepts the privacy dialog, ticks the user agreement, enters the credentials and logs in. If
     * the app is not on MainActivity after login, a prompt with "取消" is dismissed, which
     * passwordLoginChecksEachFieldThenOpensMain shows leads to MainActivity.
     */
    private static AppDriver loggedIn(String phone, String password) {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", phone);
        app.type("et_pwd_login", password);
        app.tap("btn_login");
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        return app;
    }

    @Test
    public void appStartSetsUrlsBrandingAndSplash() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.current() instanceof SplashActivity);
        assertTrue(ApiUrls.loginCheckUrl.startsWith("http://localhost:18080/"));
        assertEquals("ihdoctor", AppSettings.prefsName);
        assertNotNull(((ImageView) app.current().findViewById(R.id.iv_splash)).getDrawable());
    }

    @Test
    public void privacyConsentIsAskedOnceThenLoginOpens() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.texts().contains("同意"));
        app.tap("同意");
        assertTrue(app.current() instanceof LoginActivity);
        // After consent, the "key.isfirst" preference holds the current version code. That is why
        // the second launch below skips the consent dialog and opens LoginActivity directly.
        assertEquals(AppSettings.getVersionCode(), RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSettings.prefsName, 0).getInt("key.isfirst", 0));

        AppDriver again = new AppDriver().launch();
        assertTrue(again.current() instanceof LoginActivity);
    }

    @Test
    public void backOnTheSplashOpensNoLaterScreen() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // A second SplashActivity is built on its own and backed out of, then torn down. Idling
        // the main looper for 2000 ms lets any delayed navigation fire, and the test expects none
        // was started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash.get()).getNextStartedActivityForResult());
    }

    @Test
    public void passwordLoginChecksEachFieldThenOpensMain() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.type("et_phone_login", "1380000");
        app.tap("btn_login");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        app.type("et_phone_login", "13800000001");
        app.tap("btn_login");
        assertEquals("您还未同意用户协议", ShadowToast.getTextOfLatestToast());
        app.tap("cb_useragreement");
        app.tap("btn_login");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        app.type("et_pwd_login", "wrong");
        app.tap("btn_login");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        assertFalse(AppSettings.getAuthorization(app.current()).isEmpty());
        app.tap("取消");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void smsLoginSendsACodeAndCountsDown() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.tap("tv_method_login");
        app.type("et_phone_login", "13800000001");
        app.tap("send_forget_code");
        // The server keeps the code it sent for this phone number, so the test can type the same
        // code the app asked for.
        String code = server.smsCode("13800000001");
        assertNotNull(code);
        // The regex matches any text that contains "1" followed by two digits, such as "119",
        // which the test takes as the running countdown.
        assertTrue(app.texts().toString(), app.texts().toString().matches(".*1[0-9]{2}.*"));
        assertTrue(app.find("账号密码登录").isShown()); // the way back to the password form
        app.type("et_vericode_login", code);
        app.tap("btn_login");
        app.tap("取消");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void loginLinksOpenTheirPages() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("tv_forgetpwd_login");
        assertTrue(app.current() instanceof FlutterMainActivity);
        // The forgot-password link opens a Flutter page, and its route name appears among the
        // texts on screen.
        assertTrue(app.texts().toString(), app.texts().toString().contains("/setPassWord"));
        app.back();
        app.tap("tv_pact_login");
        assertTrue(app.current() instanceof WebBrowserActivity);
        // The agreement link opens the in-app browser with an "extra.url" that starts with the
        // service protocol URL.
        assertTrue(app.current().getIntent().getStringExtra("extra.url").startsWith(ApiUrls.serviceProtocolUrl));
    }

    @Test
    public void mainScreenShowsTheTabsOfTheRoleAndTellsFlutterTheDoctor() {
        // Clearing the recorded events first means the loop below only sees events sent during
        // this login.
        FlutterBoostPlugin.clearSentEvents();
        AppDriver app = loggedIn("13800000001", "Doc@1234");
        MainActivity main = (MainActivity) app.current();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbtn_home).getVisibility());
        // The doctor account (…0001) gets the home tab and no prescriptions tab, while the
        // reviewer account in the next test gets the opposite.
        assertEquals(View.GONE, main.findViewById(R.id.rbtn_recipel).getVisibility());
        boolean told = false;
        // told becomes true if any sent event is named "AppDoctorId"; the order and the number of
        // events do not matter.
        for (FlutterBoostPlugin.Event e : FlutterBoostPlugin.getSentEvents()) {
            told |= "AppDoctorId".equals(e.name);
        }
        assertTrue(told);
        app.tap("rbtn_patient");
        assertTrue(app.texts().contains("张三"));
    }

    @Test
    public void reviewerSeesOnlyThePrescriptionsTab() {
        AppDriver app = loggedIn("13800000002", "Rev@1234");
        assertEquals(View.GONE, app.current().findViewById(R.id.rbtn_home).getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.rbtn_recipel).getVisibility());
    }

    @Test
    public void systemMessagesOpenTheirPopups() {
        AppDriver app = loggedIn("13800000001", "Doc@1234");
        // The raw message is delivered through the IM manager, and settle() runs the posted UI
        // work so the popup is on screen before the asserts.
        V2TIMManager.deliverMessage("tmihsysadmin",
                "{\"t\":301001,\"d\":{\"sumAmount\":\"200.5\",\"recargeAmount\":\"1000\"}}".getBytes(StandardCharsets.UTF_8));
        app.settle();
        assertTrue(app.current() instanceof CheckInFeeActivity);
        // sumAmount "200.5" is expected to appear with two decimals, as "200.50".
        assertTrue(app.texts().toString(), app.texts().toString().contains("200.50"));
        app.tap("btn_close");
        app.im(server, "tmihsysadmin", "{\"t\":101001,\"ocRecId\":\"oc1\",\"busTypeId\":1,"
                + "\"d\":{\"id\":\"oc1\",\"overtime\":5,\"inhosServicetypeId\":1,\"name\":\"张三\",\"sex\":\"男\",\"age\":\"30\"}}");
        assertTrue(app.current() instanceof NewConsultActivity);
        // Broadcasts are counted before the tap so the assert below can require exactly one new
        // imAction broadcast from "立即查看".
        long told = imBroadcasts();
        app.tap("立即查看");
        assertTrue(app.texts().toString(), app.texts().toString().contains("/acceptSet"));
        // marked read on the server, which then tells the message lists to reload
        assertEquals(told + 1, imBroadcasts());
    }

    /**
     * Counts every broadcast the application has sent so far whose action is
     * IntentActions.imAction. The count only grows during a test, which is why callers compare two
     * readings.
     */
    private static long imBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> IntentActions.imAction.equals(i.getAction())).count();
    }

    @Test
    public void myQrCodeShowsTheCardAndItsCode() {
        AppDriver app = loggedIn("13800000001", "Doc@1234");
        // The page is opened straight from the current activity instead of through a menu, and
        // settle() brings it to the front.
        app.current().startActivity(new Intent(app.current(), QrCodeActivity.class));
        app.settle();
        assertTrue(app.current() instanceof QrCodeActivity);
        assertNotNull(((ImageView) app.current().findViewById(R.id.iv_qrcode)).getDrawable());
        app.tap("tv_titlebar_right");
        assertTrue(app.texts().contains("朋友圈"));
        app.tap("微信好友");
        // The test expects the share to WeChat friends to fail with this toast.
        assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dictionarySyncStoresTheServersDictionaries() {
        AppDriver app = loggedIn("13800000001", "Doc@1234");
        // Waiting for outstanding requests lets the dictionary sync finish writing before the
        // database is read.
        app.waitForRequests();
        BaseDao dao = new BaseDao(app.current());
        dao.openDatabase();
        // Any row whose SVN_NO is not "0" counts as a dictionary version the sync wrote, so one or
        // more rows passes.
        Cursor c = dao.database.rawQuery("SELECT SVN_NO FROM T_HA_SETUP_SVNDIC WHERE SVN_NO <> ?", new String[] {"0"});
        int updated = c.getCount();
        c.close();
        dao.closeDatabase();
        assertTrue(updated > 0);
    }

    @Test
    public void logoutAndKickOfflineReturnToLogin() {
        AppDriver app = loggedIn("13800000001", "Doc@1234");
        // A "logOut" event from the Dart side is expected to clear the authorization and return to
        // LoginActivity.
        FlutterBoostPlugin.sendEventFromDart("logOut", new HashMap<>());
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof LoginActivity);
        assertTrue(android.text.TextUtils.isEmpty(AppSettings.getAuthorization(app.current())));

        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        // After this second login the app may be on MainActivity or still show the prompt with
        // "取消"; the test accepts either.
        assertTrue(app.current() instanceof MainActivity || app.texts().contains("取消"));
        // Being kicked off IM is expected to open HintActivity, whose OK button leads back to
        // LoginActivity.
        V2TIMManager.kickOffline();
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof HintActivity);
        app.tap("btn_ok_dialog_hint");
        assertTrue(app.current() instanceof LoginActivity);
    }
}
