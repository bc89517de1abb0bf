/*
 * Robolectric tests for WebBrowserPrescActivity, whose bottom bar buttons follow the role and
 * status that the page's script reports. Each test logs in as the doctor or the reviewer, reaches
 * the page from a tab, a message or a Flutter event, and plays the script's part with page(). It
 * then taps a button, confirms, and checks the toast, the prescription's status in the
 * StubServer's in-memory JSON, and that no loading dialog stays open. Actions change that shared
 * JSON, so seedState restores it before every test.
 */
package com.rallefen.ihdoctor.common.activity;

import static app.flutter.handler.FlutterEventsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihdoctor.AppDriver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The prescription page: buttons by status and role, send, void, reopen, approve, reject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebBrowserPrescActivityTest {
    /**
     * db() reads and changes this server's private JSON, and the server sees those changes in
     * later requests.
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

    /**
     * Besides logging in, it taps 取消 to close the dialog shown after login, so callers start on
     * the main screen.
     */
    static AppDriver login(String phone, String password) {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", phone);
        app.type("et_pwd_login", password);
        app.tap("btn_login");
        app.tap("取消");
        return app;
    }

    /** A finger on a row's text lands on the nearest clickable view around it. */
    static void tapRow(AppDriver app, String text) {
        // Climbs from the label through its parents until it finds a view that handles clicks,
        // such as a list row around a TextView; settle then lets the screen the row opens start.
        View v = app.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** The page's script: window.prescription.getstatus(role, status). */
    static void page(AppDriver app, String role, String status) {
        // The status arrives as a string, the same way the script passes it.
        app.js("prescription", "getstatus", role, status);
    }

    /**
     * Returns the live object, not a copy, so edits made through rx() reach the server.
     */
    static JsonObject db() {
        try {
            Field f = StubServer.class.getDeclaredField("db");
            f.setAccessible(true);
            return (JsonObject) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A linear search of prescriptions by prescrRecId that returns null when no entry matches.
     */
    static JsonObject rx(String id) {
        for (JsonElement e : db().getAsJsonArray("prescriptions")) {
            if (id.equals(e.getAsJsonObject().get("prescrRecId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Back to the seed: rxN has status N, and the notices the server added are gone. */
    @Before
    public void seedState() {
        for (JsonElement e : db().getAsJsonArray("prescriptions")) {
            JsonObject o = e.getAsJsonObject();
            // Ids are "rx" followed by a number, so substring(2) of "rx3" gives 3 and that
            // prescription goes back to status 3.
            o.addProperty("prescrStatus", Integer.parseInt(o.get("prescrRecId").getAsString().substring(2)));
        }
        // Removes the reason that reviewerRejectsFromTheMessageWithTypedAndSpokenReason stores on
        // rx1.
        rx("rx1").remove("checkReason");
        java.util.Iterator<JsonElement> it = db().getAsJsonArray("sysmsgs").iterator();
        while (it.hasNext()) {
            // Any notice whose mscUniqueid contains an underscore is removed, and it goes through
            // the iterator so the array is not changed during the loop.
            if (it.next().getAsJsonObject().get("mscUniqueid").getAsString().contains("_")) {
                it.remove();
            }
        }
    }

    static int status(String id) {
        return rx(id).get("prescrStatus").getAsInt();
    }

    static boolean loading(AppDriver app) {
        WebBrowserPrescActivity a = (WebBrowserPrescActivity) app.current();
        // A null dialog means none was ever shown, which counts as not loading.
        return a.loadingDialog != null && a.loadingDialog.isShowing();
    }

    @Test
    public void reviewerApprovesFromTheTab() {
        AppDriver app = login("13800000002", "Rev@1234");
        // Opens rx1 from the tab of prescriptions awaiting review.
        tapRow(app, "待审核");
        // In the reviewer's role 1, statuses 0, 2, 3 and 4 show no buttons, and the status is used
        // as the assertion message.
        for (String other : new String[]{"0", "2", "3", "4"}) {
            page(app, "1", other);
            assertEquals(other, "", buttons(app));
        }
        // Only status 1 offers reject and approve; approving and confirming moves rx1 from 1 to 2.
        page(app, "1", "1");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("驳回", "通过")));
        app.tap("通过");
        app.tap("确定");
        assertTrue(app.texts().contains("[toast] 审核成功"));
        assertEquals(2, status("rx1"));
        assertFalse(loading(app));
    }

    @Test
    public void reviewerRejectsFromTheMessageWithTypedAndSpokenReason() {
        // Voice input needs the record-audio permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppDriver app = login("13800000002", "Rev@1234");
        app.tap("消息");
        tapRow(app, "有新的处方待审核");
        page(app, "1", "1");
        app.tap("驳回");
        app.type("et_content", "剂量过大，");
        app.tap("tv_voiceinput");
        // The voice dialog is the first child of the content view, and its second child is the
        // text field the recognizer fills; setting its text plays the part of the spoken words.
        LinearLayout speech = (LinearLayout) ((android.view.ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) speech.getChildAt(1)).setText("请减半");
        app.tap("确定");
        // The five typed characters plus the three spoken ones make 8 of the 240 allowed.
        assertTrue(app.texts().contains("8/240"));
        // The second confirm submits; rx1 goes to status 3 with the typed and spoken parts joined
        // as the reason.
        app.tap("确定");
        assertTrue(app.current() instanceof WebBrowserPrescActivity);
        assertTrue(app.texts().contains("[toast] 已审核"));
        assertEquals(3, status("rx1"));
        assertEquals("剂量过大，请减半", rx("rx1").get("checkReason").getAsString());
    }

    /** The doctor reopens a rejected prescription from its message: the western tab of the same consultation. */
    private static AppDriver reopen() {
        AppDriver app = login("13800000001", "Doc@1234");
        app.tap("消息");
        tapRow(app, "您的处方审核未通过");
        page(app, "1", "3");
        app.tap("重开处方");
        return app;
    }

    @Test
    public void doctorReopensRejectedPrescription() {
        AppDriver app = reopen();
        // Role 1 reopens on the western tab with the consultation oc2 and roleJump 3, whereas role
        // 2 opens /chineseMedicineTab in buttonsFollowStatusAndRole.
        assertEquals("/westemMedicineTab", app.current().getIntent().getStringExtra("url"));
        Map<String, Object> params = ((BoostFlutterActivity.SerializableMap) app.current().getIntent().getSerializableExtra("params")).a;
        assertEquals("oc2", params.get("ocrecId"));
        assertEquals(3, params.get("roleJump"));
    }

    @Test
    public void doctorSendsNewPrescriptionThenSeesSentList() {
        AppDriver app = login("13800000001", "Doc@1234");
        app.tap("rbtn_me");
        app.tap("ll_mine_ykcfj");
        // The notes activity is kept to check that sending returns to this same instance.
        android.app.Activity notes = app.current();
        Map<String, Object> detail = new HashMap<>();
        detail.put("prescrRecId", "rx3");
        detail.put("ocrecId", "oc2");
        detail.put("roleJump", 2);
        // The event the notes page sends to open the detail of rx3.
        com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart("SendedPrescripDetial", detail);
        app.settle();
        page(app, "1", "3");
        app.tap("重开处方");
        Map<String, Object> written = new HashMap<>();
        written.put("prescrRecId", "rx0");
        written.put("ocrecId", "oc2");
        written.put("roleJump", 2);
        written.put("createOriginal", "orig-rx0");
        // The event a finished western prescription sends, which opens the prescription page for
        // rx0, whose seeded status is 0.
        com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart("sendWesternMedicinePrescription", written);
        app.settle();
        // Status 0 shows the send button; sending moves rx0 from 0 to 1 and closes the pages above
        // the notes activity.
        page(app, "1", "0");
        app.tap("发送处方");
        app.tap("确定");
        assertTrue(app.texts().contains("[toast] 发送成功"));
        assertEquals(1, status("rx0"));
        assertTrue(app.current() == notes);
        assertEquals("/sendedPrescrip", app.current().getIntent().getStringExtra("url"));
        // The Flutter side has also been sent a backRefreshList event.
        assertNotNull(sent("backRefreshList"));
    }

    @Test
    public void doctorVoidsApprovedPrescription() {
        AppDriver app = login("13800000001", "Doc@1234");
        app.tap("消息");
        tapRow(app, "您的处方已审核通过");
        // Role 2 with status 2 shows void, and confirming moves rx2 from 2 to 4.
        page(app, "2", "2");
        app.tap("作废");
        app.tap("确定");
        assertTrue(app.texts().contains("[toast] 已作废"));
        assertEquals(4, status("rx2"));
        assertFalse(loading(app));
    }

    /** Which buttons the page's status and the role of the prescription give a doctor with both roles. */
    @Test
    public void buttonsFollowStatusAndRole() {
        AppDriver app = login("13800000001", "Doc@1234");
        app.tap("消息");
        tapRow(app, "您的处方审核未通过");
        // Each row holds a role, a status and the expected text of the bar; "" means no visible
        // button, as for statuses 5 and 6.
        String[][] doctor = {{"1", "0", "发送处方"}, {"1", "1", "作废"}, {"1", "2", "作废"}, {"2", "3", "重开处方"},
                {"1", "5", ""}, {"1", "6", ""}};
        for (String[] c : doctor) {
            page(app, c[0], c[1]);
            assertEquals(c[1], c[2], buttons(app));
        }
        page(app, "2", "3");
        app.tap("重开处方");
        assertEquals("/chineseMedicineTab", app.current().getIntent().getStringExtra("url"));
    }

    /**
     * Joins the texts of the visible buttons, left first, and gives "" when the bar is hidden, so
     * one string comparison covers every combination.
     */
    private static String buttons(AppDriver app) {
        WebBrowserPrescActivity a = (WebBrowserPrescActivity) app.current();
        if (a.bottomBar.getVisibility() != View.VISIBLE) {
            return "";
        }
        return (a.leftButton.getVisibility() == View.VISIBLE ? a.leftButton.getText().toString() : "")
                + (a.rightButton.getVisibility() == View.VISIBLE ? a.rightButton.getText().toString() : "");
    }

    /** The prescription was voided meanwhile: the server refuses, its message shows and no spinner stays. */
    @Test
    public void voidRefusedLeavesNoSpinner() {
        AppDriver app = login("13800000001", "Doc@1234");
        app.tap("消息");
        tapRow(app, "您的处方已审核通过");
        page(app, "2", "2");
        // Voids rx2 on the server after the page already offers the void button, so the server's
        // check is what refuses.
        rx("rx2").addProperty("prescrStatus", 4);
        app.tap("作废");
        app.tap("确定");
        // The server's refusal is shown as a toast, and the loading dialog is gone.
        assertEquals("该处方不能作废", ShadowToast.getTextOfLatestToast());
        assertFalse(loading(app));
    }
}
