/*
 * Robolectric tests of the home tab for a doctor with online and remote consult roles, run against
 * one StubServer. The tests tap rows and buttons and check the Flutter route, params or activity
 * that opens. They raise saveCallTime and saveAcceptTime with FlutterBoostPlugin.sendEventFromDart
 * as the Dart side would, and read stub records back through consult. They also cover the
 * hotline's dial after its countdown, its permission request, and the countdown ending after the
 * screen is finished.
 */
package app.clinic.fragment;

import static app.flutter.handler.FlutterEventsTest.calendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Home tab of an online-consult doctor who also holds remote consults (roles 22, 2, 24; service 13). */
@RunWith(RobolectricTestRunner.class)
public class InquiryListFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
        // Granted once for the whole class, right after the server starts, so every test logs in
        // with this role set.
        Tabs.grant(server, Tabs.DOC, new int[]{22, 2, 24}, 13);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void waitingRowOpensAcceptSet() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("在线问诊", "待接诊", "接诊中", "图文问诊 ¥20.00")));
        Tabs.tapRow(app, "腰痛两周，久坐加重");
        assertEquals("/acceptSet", Tabs.route(app));
        Map<String, Object> p = Tabs.params(app);
        assertEquals("oc1", p.get("ocrecId"));
        assertEquals(1, p.get("isJianCha"));
        assertEquals(1, p.get("isChuFang"));
    }

    @Test
    public void receivingRowsSetTimesAndReloadAfter() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("接诊中");
        app.tap("设置接听电话时间");
        assertTrue(app.current() instanceof SetCallTimeActivity);
        // The record arrives as a SerializableMap under ocRecMap; assertEquals compares objects
        // here, so ocCallInterval must be the string "30", not a number.
        Map<?, ?> call = ((SerializableMap) app.current().getIntent().getSerializableExtra("ocRecMap")).getMap();
        assertEquals("oc3", call.get("ocrecId"));
        assertEquals("30", call.get("ocCallInterval"));
        // lastMsg is changed in the stub before the save event, so seeing the new text proves the
        // list reloaded after saveCallTime.
        consult("oc3").addProperty("lastMsg", "已约好通话时间");
        Map<String, Object> saved = new HashMap<>();
        saved.put("callStartTime", "2026-12-20 09:00");
        com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart("saveCallTime", saved);
        app.settle();
        assertTrue(app.texts().contains("已约好通话时间"));

        // Calendar permissions are granted first because saving the video time is expected to add
        // exactly one entry, checked through calendar("events").
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        app.tap("设置视频开始时间");
        assertTrue(app.current() instanceof SetAcceptTimeActivity);
        Intent video = app.current().getIntent();
        assertEquals("oc2", video.getStringExtra("ocRecId"));
        // 120 must come as an int extra; a missing or differently typed extra reads as the default
        // 0 and fails.
        assertEquals(120, video.getIntExtra("ocOvertime", 0));
        Map<String, Object> time = new HashMap<>();
        time.put("busTypeId", 1);
        time.put("type", 1);
        time.put("ocrecId", "oc2");
        time.put("newVideoTime", "2026-12-21 09:30");
        com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart("saveAcceptTime", time);
        app.settle();
        assertEquals(1, calendar("events").size());
        assertEquals("2026-12-21 09:30", consult("oc2").get("videoTime").getAsString());
        Tabs.tapRow(app, "李四");
        assertTrue(app.current() instanceof ChatActivity);
        assertEquals("oc2", app.current().getIntent().getStringExtra("ocRecId"));
    }

    @Test
    public void newestConsultCardGoesToPaymentThenToDetail() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        // Before server.markPaid the newest card shows the pay text, and tv_consult_look opens
        // PayActivity with billId b1.
        assertTrue(app.texts().contains("付款"));
        app.tap("tv_consult_look");
        assertTrue(app.current() instanceof PayActivity);
        assertEquals("b1", app.current().getIntent().getStringExtra("billId"));
        app.back();
        // markPaid only changes stub data; the test relies on the IM message from pat_p1 that
        // follows to reload the card.
        server.markPaid("so1");
        V2TIMManager.deliverMessage("pat_p1", "{\"t\":401001,\"d\":{\"text\":\"已付款\"}}".getBytes(StandardCharsets.UTF_8));
        app.waitUntil(() -> app.find("立即查看") != null);
        app.tap("立即查看");
        assertEquals("/consultationDetailsTab", Tabs.route(app));
        assertEquals("oc1", Tabs.params(app).get("conRecId"));
        assertEquals(1, Tabs.params(app).get("isRole"));
    }

    @Test
    public void hotlineDialsWhenTheCountdownEnds() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("iv_consult");
        assertTrue(app.texts().contains("拨打5550100可为您立即联系专家，\n是否确定拨打"));
        assertNotEquals(Intent.ACTION_DIAL, shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
        // The wait lets the countdown finish; the started intent must be ACTION_DIAL with a tel:
        // URI, which opens the dialer rather than placing the call.
        app.waitFor(8000);
        Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void hotlineAsksForThePhonePermissionThenShowsTheCall() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("iv_consult");
        // Without a prior grant the tap asks for CALL_PHONE, and answering yes must show the same
        // prompt.
        app.answerPermissions(true, Manifest.permission.CALL_PHONE);
        assertTrue(app.texts().contains("拨打5550100可为您立即联系专家，\n是否确定拨打"));
    }

    @Test
    public void hotlineCountdownEndsWithTheMainScreen() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("iv_consult");
        // The screen is finished before the countdown ends, and the wait runs past it; the test
        // has no assertion and passes as long as nothing throws.
        app.current().finish();
        app.settle();
        app.waitFor(12000);
    }

    /**
     * Linear search of the stub's consults array by ocrecId. It returns that element rather than a
     * copy, so tests can edit it with addProperty, and returns null when no id matches.
     */
    private static JsonObject consult(String id) {
        for (JsonElement e : Tabs.db(server).getAsJsonArray("consults")) {
            if (id.equals(e.getAsJsonObject().get("ocrecId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
