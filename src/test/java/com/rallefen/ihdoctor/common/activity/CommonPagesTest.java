/*
 * Robolectric tests that drive the whole app through AppDriver against a StubServer on port 18080.
 * They cover the agreement web page shown before login, the update offer with its download, resume
 * and install, a manual version check, and the check-in fee screen opened by an IM message. The
 * server starts once for the class and stops after its last test. Before each test, static state
 * that earlier applications in the same JVM left behind is reset, so every test behaves as one
 * fresh process.
 */
package com.rallefen.ihdoctor.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.chatmessage.ChatMessageDispatcher;
import stub.server.StubServer;

/** The web page, the version update and the check-in fee popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonPagesTest {
    /**
     * Shared by every test in the class, and stopped only after the last one.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // One app per test, one IM listener, as in a process.
    @Before
    public void forgetEarlierApps() throws Exception {
        // The message manager keeps its listeners in a private list on a process-wide object, so
        // reflection is the only way to reach it, and each earlier test's application left one
        // entry there.
        Field listeners = V2TIMMessageManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        List<?> added = (List<?>) listeners.get(V2TIMManager.getMessageManager());
        // Trimming from the front keeps only the newest entry, because the current test's
        // application was created before this method runs.
        while (added.size() > 1) {
            added.remove(0); // the application of this test added the last one
        }
        // Without this, observers from earlier applications would also receive the messages
        // dispatched in this test.
        ChatMessageDispatcher.getInstance().deleteObservers();
        // A static flag that outlives a test; newerVersionDownloadsWithProgressAndOffersInstall
        // expects it to be false once a download ends, so it must also start false.
        MApplication.updatingApk = false;
        // the file provider keeps its roots in a static cache; each test has its own files folder
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Logs in as the doctor account and stops at whatever follows the login button: the update
     * offer while the installed version is older, or the main screen once versionCode is raised to
     * 2.
     */
    private static AppDriver login() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        return app;
    }

    @Test
    public void agreementOpensWebPageFollowsLinksAndClosesWithoutNetwork() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        // The agreement link on the login screen opens WebBrowserActivity before any login.
        app.tap("《服务协议》");
        WebBrowserActivity page = (WebBrowserActivity) app.current();
        assertTrue(app.texts().contains("服务协议"));
        WebView web = (WebView) app.find("browserWebview");
        // Only the path and the orgId parameter name are checked; the orgId value is not.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/dm_service_protocol.html?orgId="));
        // The page's own client is called as a tapped link would call it, and an ordinary link
        // loads in the same WebView.
        page.webViewClient.shouldOverrideUrlLoading(web, "http://localhost:18080/h5/dm_privacy_policy.html");
        assertEquals("http://localhost:18080/h5/dm_privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // With no active network, the next link takes the offline branch: it shows the offline
        // toast and closes the page, leaving LoginActivity on top.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.webViewClient.shouldOverrideUrlLoading(web, "http://localhost:18080/h5/zm_auth.html");
        app.settle();
        assertEquals("无法连接网络，请检查网络连接状态", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof com.rallefen.ihdoctor.main.activity.LoginActivity);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOffersInstall() throws Exception {
        // The package is written to external storage, so the permission has to be in place before
        // login leads straight to the offer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = login();
        DownloadApkActivity offer = (DownloadApkActivity) app.current();
        assertTrue(app.texts().contains("版本更新"));
        // The download finishes within this tap, and the same activity switches to its install
        // prompt.
        app.tap("立即更新");
        assertTrue(app.current() instanceof DownloadApkActivity);
        assertTrue(app.texts().contains("已经给您准备了新版本的安装包，请安装"));
        // Building the notification again shows the builder's final state: the text reads 100% and
        // progress equals max.
        Notification progress = offer.notificationBuilder.build();
        assertEquals("下载进度：100%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX), progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // The finished package sits under files/2.apk in the app's external files folder.
        File apk = new File(offer.getExternalFilesDir(null), "files/2.apk");
        assertEquals("stand-in update package 1.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The flag is cleared once the download ends.
        assertFalse(MApplication.updatingApk);
        // OK starts an intent with the APK MIME type and finishes the offer screen.
        app.find("btn_ok_downloadapk").performClick();
        Intent install = shadowOf(app.current()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(app.current().isFinishing());
    }

    /** A partial package left by an earlier try is continued from where it stopped. */
    @Test
    public void interruptedDownloadResumes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "files");
        dir.mkdirs();
        // Leaves a partial file holding the first nine bytes of the expected package, under the
        // temporary name the download uses.
        Files.write(new File(dir, "2.apk.tmp").toPath(), "stand-in ".getBytes(StandardCharsets.UTF_8));
        AppDriver app = login();
        app.tap("立即更新");
        // The complete content ends up in 2.apk and the .tmp file is gone, so the download
        // continued from the partial file and renamed it when done.
        assertEquals("stand-in update package 1.1.0", new String(Files.readAllBytes(new File(dir, "2.apk").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir, "2.apk.tmp").exists());
    }

    @Test
    public void manualCheckOnNewestVersionSaysUpToDate() {
        // With versionCode raised to 2, login reaches MainActivity without the update offer.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = 2;
        AppDriver app = login();
        assertTrue(app.current() instanceof MainActivity);
        // The Dart event a manual version check sends; with nothing newer on the server it only
        // shows a toast.
        com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart("versionUpdate", new HashMap<>());
        app.settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInFeeMessageShowsAmountsAndBlocksBack() {
        AppDriver app = login();
        // Dismisses the dialog shown after login.
        app.tap("取消");
        // Type 301001 from this sender opens CheckInFeeActivity; sumAmount 12.5 is shown with two
        // decimals as ¥12.50, and recargeAmount 1280 as ¥1280.00 in the total line.
        V2TIMManager.deliverMessage("tmihsysadmin",
                "{\"t\":301001,\"recId\":\"f1\",\"busTypeId\":1,\"d\":{\"sumAmount\":12.5,\"recargeAmount\":1280}}".getBytes(StandardCharsets.UTF_8));
        app.settle();
        assertTrue(app.current() instanceof CheckInFeeActivity);
        assertTrue(app.texts().contains("¥12.50"));
        assertTrue(app.texts().contains("累计收益：¥1280.00"));
        // Back is ignored on this screen, and only the detail button leaves it.
        app.back();
        assertTrue(app.current() instanceof CheckInFeeActivity);
        app.tap("btn_todetail");
        assertTrue(app.current() instanceof MainActivity);
    }
}
