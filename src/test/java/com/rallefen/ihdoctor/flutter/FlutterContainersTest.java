/*
 * Robolectric tests for the native activities that host Flutter routes: each one shows its route,
 * receives the expected params, and answers Dart events by opening native screens or sending
 * results back to Dart. The server starts once, with services granted to the doctor account before
 * any login. Before each test the permissions are granted and a fresh logged-in AppDriver from
 * FlutterEventsTest.loggedIn is kept in app. params() reads the route's arguments from the current
 * intent, and pressBack sends a raw back key.
 */
package com.rallefen.ihdoctor.flutter;

import static app.flutter.handler.FlutterEventsTest.map;
import static app.flutter.handler.FlutterEventsTest.picture;
import static app.flutter.handler.FlutterEventsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.view.KeyEvent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.flutter.activity.AdministrationActivity;
import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;
import com.rallefen.ihdoctor.flutter.activity.PrescriptionNotesActivity;
import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;
import com.rallefen.ihdoctor.flutter.activity.WestemMedicineTabActivity;
import com.tellafen.identity.IdentityActivity;
import com.xylink.sdk.sample.XyCallActivity;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.clinic.fragment.Tabs;
import app.flutter.handler.FlutterEventsTest;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterContainersTest {
    private static StubServer server;
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
        // The grant is made before any test logs in, so it applies to every test in the class.
        Tabs.grant(server, Tabs.DOC, new int[]{20, 24, 25}, 13, 24); // service 24: the mine tab shows 佣金管理
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        // Granted before login so they hold for the whole test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        app = FlutterEventsTest.loggedIn();
    }

    private Map params() {
        // Route params travel as a SerializableMap extra named params, and its field a holds the
        // map.
        return ((BoostFlutterActivity.SerializableMap) app.current().getIntent().getSerializableExtra("params")).a;
    }

    private static void pressBack(Activity activity) {
        // A key down followed by a key up goes through dispatchKeyEvent, so the container's own
        // key handling decides what back does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainContainerShowsItsRouteSendsVideosBackAndKeepsBackOnSavePages() throws Exception {
        app.tap("rbtn_me");
        app.tap("iv_setting");
        // The placeholder page lists the route it hosts.
        assertTrue(app.texts().toString(), app.texts().toString().contains("Flutter 页面：/setUp"));
        // The picker opened by this event is answered with one video, and the container sends
        // selectPictures with one item of type 2 whose url ends in the file name.
        FlutterBoostPlugin.sendEventFromDart("selectPicturesFlutter", map());
        app.settle();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", picture("visit.mp4")));
        app.answer(Activity.RESULT_OK, picked);
        Map video = (Map) ((List) sent("selectPictures").get("picList")).get(0);
        assertEquals(2, video.get("type"));
        assertTrue(video.get("url").toString().endsWith("visit.mp4"));
        // On /setUp, back finishes the container.
        pressBack(app.current());
        assertTrue(app.current().isFinishing());
        app.settle();

        // On /saveCheck, back is held and the container stays.
        FlutterMainActivity.startFlutter(app.current(), "/saveCheck", map("prescrRecId", "pr1"));
        app.settle();
        pressBack(app.current());
        assertFalse(app.current().isFinishing());
    }

    @Test
    public void mineOpensApplyListAdministrationAndPrescriptionNotes() {
        app.tap("rbtn_me");
        app.tap("ll_apply_list");
        assertTrue(app.current() instanceof ApplyListActivity);
        assertTrue(app.texts().toString().contains("/applyList"));
        app.back();

        app.tap("ll_mine_ykcfj");
        assertTrue(app.current() instanceof PrescriptionNotesActivity);
        // The notes container opens with roleJump 2, and back is held there as well.
        assertEquals(2, params().get("roleJump"));
        pressBack(app.current());
        assertFalse(app.current().isFinishing());
        // The detail event opens WebBrowserPrescActivity and passes roleJump on as extra.roleJump.
        FlutterBoostPlugin.sendEventFromDart("SendedPrescripDetial", map("prescrRecId", "pr1", "ocrecId", "oc1", "roleJump", 2));
        app.settle();
        assertTrue(app.current() instanceof WebBrowserPrescActivity);
        assertEquals(2, app.current().getIntent().getIntExtra("extra.roleJump", 0));
        // The first back closes the prescription page and the second closes the notes page.
        app.back();
        app.back();

        app.tap("rl_layout_yjgl");
        assertTrue(app.current() instanceof AdministrationActivity);
        // The account's phone number reaches the administration page as telNo.
        assertEquals("13800000001", params().get("telNo"));
        FlutterEventsTest.firstStarted();
        // For an account without real-name verification, this event asks whether to verify, and
        // confirming starts IdentityActivity.
        FlutterBoostPlugin.sendEventFromDart("adminShiMing", map());
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("您还未进行实名认证，是否去认证？"));
        app.tap("确定");
        assertEquals(IdentityActivity.class.getName(), FlutterEventsTest.firstStarted().getComponent().getClassName());
    }

    @Test
    public void westernMedicinePageAndCaseDataFromAVideoCall() {
        WestemMedicineTabActivity.launchWestemMedicineTab(app.current(), "/westemMedicineTab", map("ocrecId", "oc2"));
        app.settle();
        assertTrue(app.texts().toString().contains("/westemMedicineTab"));

        UploadBlzlActivity.launchUploadBlzl(app.current(), "/medicalRecords", map("recId", "oc2"));
        app.settle();
        // busTypeId arrives as the string "4", and the call screen shows the meeting number.
        FlutterBoostPlugin.sendEventFromDart("enterOffice", map("ocRecId", "oc2", "busTypeId", "4", "meetingNo", "9000001",
                "meetingPw", "1234", "imid", "pat_p2", "p", "p2"));
        app.settle();
        assertTrue(app.current() instanceof XyCallActivity);
        assertTrue(app.texts().toString(), app.texts().contains("会议号：9000001"));
        // The case data button on the call screen opens the records container for the same record,
        // with busTypeId now an integer 4 and showAddBtn 1.
        app.tap("病历资料（0）");
        assertTrue(app.current() instanceof UploadBlzlActivity);
        assertTrue(app.texts().toString().contains("/medicalRecords"));
        assertEquals("oc2", params().get("recId"));
        assertEquals(4, params().get("busTypeId"));
        assertEquals(1, params().get("showAddBtn"));
    }
}
