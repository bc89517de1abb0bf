/*
 * Robolectric tests of the messages tab. After login each test taps rbtn_msg and works on the
 * system messages held in the StubServer's sysmsgs array. The helpers edit that array directly:
 * add appends a message for doctor 1001, and sysmsg finds a message by mscUniqueid. Tests undo the
 * edits they make, either in finally or at their end. host reaches MsgHostFragment through the
 * support fragment manager, so tests can read MsgListFragment's items, pageIndex and recyclerView,
 * and open scrolls a row into view before Tabs.tapRow taps it.
 */
package app.clinic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Messages tab of the rehab doctor: 15 system messages on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {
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
    public void markAllReadClearsTheDots() {
        // Dropping readStatus from s1 leaves it unread, so at least one badge must show before
        // mark-all-read.
        sysmsg("s1").remove("readStatus");
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_msg");
        // dots walks the whole visible view tree, so the count covers every unread badge on the
        // screen.
        assertTrue(dots(app.screen()) > 0);
        app.tap("全部已读");
        assertEquals(0, dots(app.screen()));
        // Checks that each message of doctor 1001 on the server was set to 1, then removes the
        // field again so those messages count as unread for later tests.
        for (JsonElement m : Tabs.db(server).getAsJsonArray("sysmsgs")) {
            if ("1001".equals(m.getAsJsonObject().get("doctorId").getAsString())) {
                assertEquals(1, m.getAsJsonObject().get("readStatus").getAsInt());
                m.getAsJsonObject().remove("readStatus");
            }
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() {
        // The added message is dated 300 minutes back; the first page holds the 15 seeded
        // messages, and this one only arrives with the second load.
        JsonObject extra = add("s17", 101010, 300, "第二页的提现通知");
        try {
            AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
            app.tap("rbtn_msg");
            MsgListFragment list = host(app).msgListFragment;
            assertEquals(15, list.items.size());
            // Scrolling far past the end reaches the last row, which triggers the next page
            // request; settle lets that request finish.
            list.recyclerView.scrollBy(0, 100000);
            app.settle();
            // pageIndex counts from 1, so 2 means exactly one more page was fetched, which brings
            // 15 items to 16.
            assertEquals(2, list.pageIndex);
            assertEquals(16, list.items.size());
            // A second scroll to the bottom brings the new row on screen together with the
            // all-loaded footer.
            list.recyclerView.scrollBy(0, 100000);
            app.settle();
            assertTrue(app.texts().contains("第二页的提现通知"));
            assertTrue(app.texts().contains("已加载全部"));
        } finally {
            Tabs.db(server).getAsJsonArray("sysmsgs").remove(extra);
        }
    }

    @Test
    public void systemMessageFromImRefreshesTheList() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_msg");
        // Added only after the tab has loaded, so the row can appear only if the IM push makes the
        // list reload from the server.
        JsonObject extra = add("s18", 101001, 0, "您有新的问诊：李四");
        try {
            // Simulates an IM message from the system sender with a payload of the added row's
            // type; the payload carries no text, so the row's text must come from a refreshed
            // list.
            V2TIMManager.deliverMessage("tmihsysadmin", "{\"t\":101001,\"d\":{\"id\":\"oc1\"}}".getBytes(StandardCharsets.UTF_8));
            app.waitUntil(() -> app.texts().contains("您有新的问诊：李四"));
            assertTrue(app.texts().contains("您有新的问诊：李四"));
        } finally {
            Tabs.db(server).getAsJsonArray("sysmsgs").remove(extra);
        }
    }

    @Test
    public void openingAMessageRoutesByTypeAndMarksItRead() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_msg");
        open(app, "您的处方已审核通过");
        assertTrue(app.current() instanceof WebBrowserPrescActivity);
        assertEquals("rx2", app.current().getIntent().getStringExtra("extra.presid"));
        assertEquals("oc2", app.current().getIntent().getStringExtra("extra.ocrecid"));
        assertEquals(3, app.current().getIntent().getIntExtra("extra.roleJump", 0));
        // Opening a message marks it read on the server; the field is removed afterwards so s5
        // stays unread for other tests.
        assertEquals(1, sysmsg("s5").get("readStatus").getAsInt());
        sysmsg("s5").remove("readStatus");
    }

    @Test
    public void eachTypeOpensItsPage() {
        // The video call page needs the microphone and camera; granting them up front keeps
        // permission requests from holding up the flow.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_msg");
        open(app, "您有新的问诊：张三");
        assertEquals("/acceptSet", Tabs.route(app));
        assertEquals("oc1", Tabs.params(app).get("ocrecId"));
        app.back();
        open(app, "患者对您做出了评价");
        assertEquals("/evaluateList", Tabs.route(app));
        app.back();
        open(app, "患者已进入视频诊室");
        assertTrue(app.current().getClass().getSimpleName().startsWith("XyCall"));
        app.back();
        open(app, "会诊已取消");
        // A cancelled consultation only shows a toast and opens nothing, so no back follows.
        assertTrue(app.texts().contains("[toast] 本次会诊已取消"));
        open(app, "提现已到账");
        assertEquals("w1", Tabs.params(app).get("walletDetailId"));
        app.back();
        open(app, "患者取消康复缴费");
        assertEquals("/noRecovery", Tabs.route(app));
        assertEquals("g3", Tabs.params(app).get("guidRecId"));
        app.back();
        open(app, "会诊通知");
        assertEquals("/consultationDetailsTab", Tabs.route(app));
        assertEquals(1, Tabs.params(app).get("isRole"));
        app.back();
        open(app, "转单申请");
        assertEquals("ch1", Tabs.params(app).get("changeRecId"));
        app.back();
        open(app, "排班变更已同意");
        Map<String, Object> p = Tabs.params(app);
        assertEquals("/AcceptsSettingPage", Tabs.route(app));
        assertEquals("2026-12-21", p.get("acceptsDate"));
        assertEquals("ss1", p.get("serviceSetId"));
    }

    @Test
    public void prescriptionToCheckShowsItsStateFirst() {
        // Three messages of one type, dated 1, 2 and 3 minutes back, are each pointed at their own
        // prescription id; the checks expect a dialog for the first two and the prescription page
        // for the third.
        JsonObject voided = add("s19", 101006, 1, "待审处方一");
        JsonObject reviewed = add("s20", 101006, 2, "待审处方二");
        JsonObject pending = add("s21", 101006, 3, "待审处方三");
        voided.getAsJsonObject("msgContent").addProperty("recId", "rx4");
        reviewed.getAsJsonObject("msgContent").addProperty("recId", "rx2");
        pending.getAsJsonObject("msgContent").addProperty("recId", "rx1");
        try {
            AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
            app.tap("rbtn_msg");
            open(app, "待审处方一");
            assertTrue(app.texts().contains("该处方已作废，在看看其他的！"));
            // The dialog survives a back press and must be dismissed with its button before the
            // next row is opened.
            app.back();
            assertTrue(app.texts().contains("该处方已作废，在看看其他的！"));
            app.tap("知道了");
            open(app, "待审处方二");
            assertTrue(app.texts().contains("该处方已被其他药师抢先一步审核完毕，在看看其他的！"));
            app.tap("知道了");
            open(app, "待审处方三");
            assertTrue(app.current() instanceof WebBrowserPrescActivity);
            assertEquals("rx1", app.current().getIntent().getStringExtra("extra.presid"));
        } finally {
            Tabs.db(server).getAsJsonArray("sysmsgs").remove(voided);
            Tabs.db(server).getAsJsonArray("sysmsgs").remove(reviewed);
            Tabs.db(server).getAsJsonArray("sysmsgs").remove(pending);
        }
    }

    /**
     * Returns null when no MsgHostFragment is attached, so callers then fail with a
     * NullPointerException rather than an assertion.
     */
    private static MsgHostFragment host(AppDriver app) {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgHostFragment) {
                return (MsgHostFragment) f;
            }
        }
        return null;
    }

    /** Scrolls the row with this text into view and taps it. */
    private static void open(AppDriver app, String desc) {
        // RecyclerView only has views for rows on screen, so Tabs.tapRow could not find an
        // off-screen row without this scroll; if several rows share the text, the last of them is
        // scrolled to.
        MsgListFragment list = host(app).msgListFragment;
        for (int i = 0; i < list.items.size(); i++) {
            if (desc.equals(((ChatRecordsData) list.items.get(i)).getDesc())) {
                list.recyclerView.scrollToPosition(i);
                app.settle();
            }
        }
        Tabs.tapRow(app, desc);
    }

    private static int dots(View v) {
        // A view counts as one badge when it is the unread marker and is visible; recursion enters
        // visible groups only, so a visible badge inside a GONE or INVISIBLE parent is not
        // counted.
        int n = v.getId() == R.id.tv_unread_msgitem && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += dots(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    private static JsonObject sysmsg(String id) {
        for (JsonElement m : Tabs.db(server).getAsJsonArray("sysmsgs")) {
            // Matches on mscUniqueid; returns null when no message has the id.
            if (id.equals(m.getAsJsonObject().get("mscUniqueid").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** A system message for the doctor, sent this many minutes ago. */
    private static JsonObject add(String id, int type, int ago, String desc) {
        // ago is converted to milliseconds, so 300 minutes puts the message 18,000,000 ms before
        // now.
        long time = System.currentTimeMillis() - ago * 60000L;
        // id and desc are pasted into the JSON text without escaping, so they must not contain
        // quotes or backslashes. msgContent defaults to recId w2 and busTypeId 1, which callers
        // overwrite when they need another target.
        JsonObject m = JsonParser.parseString("{\"mscUniqueid\":\"" + id + "\",\"doctorId\":\"1001\",\"desc\":\"" + desc
                + "\",\"msgContent\":{\"t\":" + type + ",\"recId\":\"w2\",\"busTypeId\":1,\"d\":{}}}").getAsJsonObject();
        m.addProperty("time", time);
        // time holds epoch milliseconds, and sendTime holds the same instant in whole seconds as a
        // string.
        m.addProperty("sendTime", String.valueOf(time / 1000));
        Tabs.db(server).getAsJsonArray("sysmsgs").add(m);
        return m;
    }
}
