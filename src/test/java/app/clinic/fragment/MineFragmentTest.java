/*
 * Robolectric tests of the doctor app's "me" tab. Each test logs in through Tabs.login against a
 * StubServer on port 18080, taps rbtn_me, and then checks one of three things: the texts and view
 * visibility for the account's roles and services, the page each action opens, or the order of
 * gates before a withdrawal. Flutter pages are told apart by the url extra and params map of the
 * started container, read with Tabs.route and Tabs.params. The withdrawal test edits the doctor
 * record inside the server's data, so each change shows in the next response, and it restores the
 * record in finally.
 */
package app.clinic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.rallefen.ihdoctor.AppDriver;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Started once for the class and stopped after all its tests; every test logs in against it.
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

    @Test
    public void profileAndSectionsFollowRolesAndServices() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_me");
        List<String> texts = app.texts();
        // The profile shows the name, the department and the phone with its middle digits masked,
        // plus the section rows that this doctor's roles and services enable.
        assertTrue(texts.containsAll(Arrays.asList("王明", "康复医学科", "138 **** 0001", "接诊设置", "康复指导",
                "实名认证", "接诊申请", "已开处方笺")));
        // Sections tied to services this account lacks are left off the screen, while the two rows
        // below are kept in the layout as GONE.
        assertFalse(texts.contains("在线问诊"));
        assertFalse(texts.contains("远程会诊"));
        assertEquals(View.GONE, app.find("rl_layout_yjgl").getVisibility());
        assertEquals(View.GONE, app.find("ll_org_bind").getVisibility());
    }

    @Test
    public void reviewerSeesNoHeaderQrCodeOrDoctorSections() {
        // Logs in with the second seeded account: its header, QR code and doctor-only rows must
        // all be GONE, while its name still shows.
        AppDriver app = Tabs.login("13800000002", "Rev@1234");
        app.tap("rbtn_me");
        assertEquals(View.GONE, app.find("ll_mine_hr").getVisibility());
        assertEquals(View.GONE, app.find("iv_qrcode").getVisibility());
        assertEquals(View.GONE, app.find("ll_apply_list").getVisibility());
        assertEquals(View.GONE, app.find("ll_mine_ykcfj").getVisibility());
        assertTrue(app.texts().contains("李静"));
    }

    @Test
    public void actionsOpenTheirPages() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_me");
        app.tap("iv_setting");
        // Each action is followed by back so the next tap runs on the tab again; Flutter pages are
        // identified by the url extra, native ones by class.
        assertEquals("/setUp", Tabs.route(app));
        app.back();
        app.tap("iv_qrcode");
        assertEquals("QrCodeActivity", app.current().getClass().getSimpleName());
        app.back();
        Tabs.tapRow(app, "接诊申请");
        assertEquals("/applyList", app.current().getIntent().getStringExtra("url"));
        app.back();
        Tabs.tapRow(app, "接诊设置");
        assertEquals("/setScheduling", Tabs.route(app));
        // assertEquals(Object, Object) boxes 2 to an Integer, so the params map must hold an
        // Integer here; a Long 2 would fail.
        assertEquals(2, Tabs.params(app).get("type"));
        app.back();
        app.tap("ll_setPassword");
        // The password row passes the logged-in phone number on as phoneStr.
        assertEquals("13800000001", Tabs.params(app).get("phoneStr"));
        app.back();
        Tabs.tapRow(app, "已开处方笺");
        assertEquals("/sendedPrescrip", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.tap("ll_connect");
        // ll_connect starts a dial intent instead of a screen in the app, so the check reads it
        // from the application's started-activity queue rather than app.current(), and no back
        // follows.
        Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:5550100", dial.getDataString());
        Tabs.tapRow(app, "实名认证");
        assertTrue(app.current().getClass().getName().startsWith("com.tellafen.identity"));
    }

    @Test
    public void withdrawStopsAtEachGateWithItsDialog() {
        // doc is the object held inside the server data, so setting a flag on it changes what the
        // next request returns.
        JsonObject doc = Tabs.doctor(server, Tabs.DOC);
        // Adds service 24 to the doctor's services for this test only; finally puts back the list
        // with 13 alone.
        Tabs.grant(server, Tabs.DOC, new int[]{20, 24, 25}, 13, 24);
        doc.addProperty("certFlag", 0);
        try {
            AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
            app.tap("rbtn_me");
            // The commission balance must come from the server data before any withdrawal is
            // tried.
            assertTrue(app.texts().contains("1280.50"));
            app.tap("tv_btn_tx");
            assertTrue(app.texts().contains("· 需实名认证完成后，才可进行佣金提现。"));
            app.back();
            // A back press leaves the dialog in place; only its confirm button moves on, here to
            // the identity verification page.
            assertTrue(app.texts().contains("· 需实名认证完成后，才可进行佣金提现。"));
            app.tap("确定");
            assertTrue(app.current().getClass().getName().startsWith("com.tellafen.identity"));

            // With certification set, the next gate is the bank card: isBand 0 makes the withdraw
            // button show the bind-card dialog instead.
            doc.addProperty("certFlag", 1);
            doc.addProperty("isBand", 0);
            // Two backs are needed to get from the identity pages back to the tab before the next
            // tap.
            app.back();
            app.back();
            app.tap("tv_btn_tx");
            assertTrue(app.texts().contains("您还未绑定银行卡，请先绑定银行卡！"));
            app.tap("确定");
            assertEquals("/bankCardAdd", Tabs.route(app));
            // The bank-card page receives the doctor's name as docName.
            assertEquals("王明", Tabs.params(app).get("docName"));

            doc.addProperty("isBand", 1);
            app.back();
            app.tap("tv_btn_tx");
            assertTrue(app.texts().contains("请设置提现密码！"));
            app.tap("确定");
            assertEquals("/setWithdrawalPsw", Tabs.route(app));

            // Once all three flags pass, the button opens the withdrawal apply page directly, with
            // no dialog.
            doc.addProperty("isSetPwd", 1);
            app.back();
            app.tap("tv_btn_tx");
            assertEquals("/monetApply", Tabs.route(app));
        } finally {
            // Runs whether or not an assertion failed, so later tests see the services and flags
            // without this test's edits.
            Tabs.grant(server, Tabs.DOC, new int[]{20, 24, 25}, 13);
            doc.addProperty("certFlag", 0);
            doc.addProperty("isBand", 1);
            doc.addProperty("isSetPwd", 0);
        }
    }
}
