/*
 * Robolectric tests of the rehab doctor's home tab against one StubServer started for the whole
 * class. Each test logs in through Tabs.login, acts through AppDriver, and checks shown texts, the
 * current activity, or the Flutter route and params a tap opens. Tests that alter the shared stub
 * data restore it in finally blocks.
 */
package app.clinic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Home tab of the rehab doctor (roles 20, 24, 25; service 13). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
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
    public void showsServiceSetAndReloadsOnNewImMessage() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        // containsAll checks only that each text is shown somewhere, not their order or which view
        // shows them.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("康复指导", "王明", "示例互联网医院", "立即认证",
                "图文问诊 ¥15.00", "视频问诊 ¥40.00", "接诊时间：08:00 - 17:30")));
        // the waiting queue has an unread message: its dot shows beside 待接诊
        android.view.View dot = app.find("tv_waitingnum_home");
        assertTrue(dot.isShown() && dot.getBackground() != null);
        // The price is changed in the stub before the IM message, so the reload that message
        // triggers must show the new value; finally puts the original price back for the other
        // tests sharing this server.
        Tabs.doctor(server, Tabs.DOC).addProperty("kfchatAmonutStr", "¥18.00");
        try {
            // A message from pat_p3 is delivered as UTF-8 JSON bytes; nothing else in this test
            // can trigger the reload.
            V2TIMManager.deliverMessage("pat_p3", "{\"t\":401001,\"d\":{\"text\":\"医生好\"}}".getBytes(StandardCharsets.UTF_8));
            app.waitUntil(() -> app.texts().contains("图文问诊 ¥18.00"));
            assertTrue(app.texts().contains("图文问诊 ¥18.00"));
        } finally {
            Tabs.doctor(server, Tabs.DOC).addProperty("kfchatAmonutStr", "¥15.00");
        }
    }

    @Test
    public void recoveryQueueOpensChatOrNoRecovery() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        Tabs.tapRow(app, "我想咨询康复训练");
        assertTrue(app.current() instanceof ChatActivity);
        assertEquals("g1", app.current().getIntent().getStringExtra("ocRecId"));
        app.back();
        // Rows in this second queue open the /noRecovery route instead of a chat.
        app.tap("待取消确认");
        Tabs.tapRow(app, "训练视频已上传");
        assertEquals("/noRecovery", Tabs.route(app));
        Map<String, Object> p = Tabs.params(app);
        assertEquals("g2", p.get("guidRecId"));
        // assertEquals(1, Object) resolves to the Object overload and boxes 1 to Integer, so the
        // param must be an Integer; a Long or a Double 1.0 fails.
        assertEquals(1, p.get("isJianCha"));
        assertEquals(1, p.get("isChuFang"));
    }

    @Test
    public void priceChipAndRealNameBadgeOpenTheirPages() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("tv_video_diag_home");
        assertEquals("/setScheduling", Tabs.route(app));
        // The video price chip passes type 2, while the order entry in the next test passes type
        // 3.
        assertEquals(2, Tabs.params(app).get("type"));
        app.back();
        app.tap("tv_basic_info");
        assertTrue(app.current().getClass().getName().startsWith("com.tellafen.identity"));
    }

    @Test
    public void emergencyAndAppointmentActionsOpenTheirRoutes() {
        // These entries are tested with a different role set and certFlag 1; finally restores
        // roles 20, 24, 25 and certFlag 0 so later tests see the class's usual setup.
        Tabs.grant(server, Tabs.DOC, new int[]{27, 28, 3, 2}, 13);
        Tabs.doctor(server, Tabs.DOC).addProperty("certFlag", 1);
        try {
            AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
            app.tap("iv_jz_school");
            assertEquals("/campusTestingTab", Tabs.route(app));
            assertEquals(0, Tabs.params(app).get("docController"));
            app.back();
            app.tap("iv_order");
            assertEquals("/registerTabPage", Tabs.route(app));
            app.back();
            app.tap("tv_order_home");
            assertEquals(3, Tabs.params(app).get("type"));
            app.back();
            app.tap("layout_consult_list");
            assertEquals("/consultationAllListPage", Tabs.route(app));
            assertEquals(0, Tabs.params(app).get("isRole"));
            app.back();
            app.tap("已认证");
            assertEquals("/mineAuthenticationInfo", Tabs.route(app));
            assertEquals("110101199003074514", Tabs.params(app).get("idNoStr"));
        } finally {
            Tabs.grant(server, Tabs.DOC, new int[]{20, 24, 25}, 13);
            Tabs.doctor(server, Tabs.DOC).addProperty("certFlag", 0);
        }
    }
}
