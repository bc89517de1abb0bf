/*
 * Robolectric tests of the events that Flutter pages send to the native side. Each test logs the
 * doctor in, and row then opens a FlutterMainActivity container when needed, drains the queue of
 * started activities, and sends one event through FlutterBoostPlugin.sendEventFromDart. It then
 * hands the check whatever the event started. Checks read the started Intent and the current
 * activity, the events sent back to Dart (read with sent), and side effects on the StubServer, the
 * calendar provider or a local HTTP server. Rows in one test share the app, so each row runs on
 * whatever screen the row before it left open.
 */
package app.flutter.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.activity.IndiConsProActivity;
import com.rallefen.ihdoctor.common.activity.WebBrowserActivity;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.flutter.activity.AddWestemMedicineActivity;
import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;
import com.rallefen.ihdoctor.common.activity.DownloadApkActivity;
import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.wxapi.WXEntryActivity;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import data.dao.AppSettings;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import f.p.a.k.util.ApiUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.server.StubServer;

/**
 * The events the Flutter pages send (SplashActivity registers them), one table per job: each row
 * opens a container as the app does, sends the event and checks that event's own result.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterEventsTest {
    /**
     * One server on port 18080 serves all tests of the class; get addresses the same port.
     */
    private static StubServer server;
    /**
     * A freshly logged-in app for each test, set by logIn.
     */
    private AppDriver app;

    /**
     * A check receives the intent the event started, or null, and may throw so that it can call
     * get or picture.
     */
    interface Check {
        void on(Intent started) throws Exception;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        // Grants the permissions the handlers ask for up front, so no permission request stops a
        // row before its check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.RECORD_AUDIO);
        app = loggedIn();
    }

    /** Logs the doctor in, as the user does, and lets the dictionaries sync. */
    public static AppDriver loggedIn() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        // The dialog dismissed with 取消 is only tapped when login has not landed directly on
        // MainActivity.
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        app.waitForRequests();
        // Clears the events recorded during login, so sent only sees events that a row caused.
        FlutterBoostPlugin.clearSentEvents();
        return app;
    }

    /** The rows of a table of the device's calendar. */
    public static List<ContentValues> calendar(String table) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Takes keys and values in alternating order. An odd count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
     * key keeps its last value.
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> without(Map<String, Object> map, String key) {
        // Works on a copy, so a shared map such as prescription, used by three rows, keeps the key
        // for the later rows.
        Map<String, Object> copy = new HashMap<>(map);
        copy.remove(key);
        return copy;
    }

    /** The newest event the app sent to Dart under this name, or null. */
    public static Map sent(String name) {
        // Keeps overwriting found, so the last matching event in the recorded list wins.
        Map found = null;
        for (FlutterBoostPlugin.Event e : FlutterBoostPlugin.getSentEvents()) {
            if (e.name.equals(name)) {
                found = e.args;
            }
        }
        return found;
    }

    /** The first activity the app asked Android to start since the previous call, or null. */
    public static Intent firstStarted() {
        Intent first = null;
        // Drains the whole queue so the next call starts from an empty one; row calls this before
        // sending for that reason.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            first = i;
        }
        return first;
    }

    /** A GET on the server stand-in with the doctor's session. */
    public static JsonObject get(Activity activity, String path) throws Exception {
        // Sends the session headers the app saved, so the request is made as the logged-in doctor.
        Request request = new Request.Builder().url("http://localhost:18080" + path)
                .header("authorization", AppSettings.getAuthorization(activity))
                .header("authLoginId", AppSettings.getAuthLoginId(activity)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** A PNG in the app's files, as a picked picture's Uri. */
    public static Uri picture(String name) throws Exception {
        // Writes the same bytes on every call, overwriting any file of that name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQq34GAAJqAZAOVBsVAAAAAElFTkSuQmCC", 0));
        }
        return Uri.fromFile(file);
    }

    private FlutterMainActivity open(String route) {
        // Starts the container with the route and a from param, then fails unless it became the
        // current activity.
        FlutterMainActivity.startFlutter(app.current(), route, map("from", "test"));
        app.settle();
        on(FlutterMainActivity.class);
        return (FlutterMainActivity) app.current();
    }

    /** Opens a container, sends the event, and hands its check what the app started. */
    private void row(String event, Map<String, Object> args, Check check) throws Exception {
        // Events are sent from a Boost container or from one of the two time-setting screens; any
        // other screen, such as LoginActivity after a logout, first gets a fresh /page container.
        Activity page = app.current();
        if (!(page instanceof com.idlefish.flutterboost.containers.BoostFlutterActivity
                || page instanceof SetAcceptTimeActivity || page instanceof SetCallTimeActivity)) {
            open("/page");
        }
        // Drains intents started earlier, so the check only sees what this event started.
        firstStarted();
        // Expects the call to return 1, and uses the event name as the failure message.
        assertEquals(event, 1, FlutterBoostPlugin.sendEventFromDart(event, args));
        app.settle();
        check.on(firstStarted());
    }

    private void on(Class<?> cls) {
        // The screen texts serve as the failure message, to show where the app ended up.
        assertEquals(app.texts().toString(), cls, app.current().getClass());
    }

    private void shows(String text) {
        assertTrue(app.current().getClass() + " " + app.texts(), app.texts().toString().contains(text));
    }

    private static void startedIn(Intent intent, Class<?> cls) {
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /**
     * Default values for the consultation maps; arguments given in more replace them, so
     * chat("ocrecId", "oc2") swaps oc1 for oc2.
     */
    private static Map<String, Object> chat(Object... more) {
        Map<String, Object> m = map("orgId", "1423", "imId", "pat_p1", "loginRoleId", "1", "pid", "p1", "memberName", "张三",
                "fileId", "img_p1", "modeId", "1", "ocrecId", "oc1", "meetingNo", "9000001", "meetingPwd", "1234",
                "inhosServicetypeId", 1, "ocStatus", 2, "mid", "m1");
        m.putAll(map(more));
        return m;
    }

    @Test
    public void sessionEvents() throws Exception {
        // Saved before pushLogin and logOut clear the session, so the login row can restore it.
        String authorization = AppSettings.getAuthorization(app.current());
        String authLoginId = AppSettings.getAuthLoginId(app.current());
        // Without the com.tencent.mm package installed, the event only shows a toast.
        row("wchatLogin", map(), i -> assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast()));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // Installing a package of that name with a signature makes the second wchatLogin create
        // wxApi.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        row("wchatLogin", map(), i -> {
            assertNotNull(((FlutterMainActivity) app.current()).wxApi);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-code-1";
            // Delivers the auth response through WXEntryActivity as the SDK would; its code must
            // reach Dart as getWchatCode.
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
            assertEquals("wx-code-1", sent("getWchatCode").get("code"));
        });
        // pushLogin returns to LoginActivity and clears the stored authorization.
        row("pushLogin", map(), i -> {
            on(LoginActivity.class);
            assertTrue(android.text.TextUtils.isEmpty(AppSettings.getAuthorization(app.current())));
        });
        app.tap("tv_forgetpwd_login");
        // The login event with the saved values starts MainActivity and stores the session; a GET
        // of userinfo with that session must then succeed on the server.
        row("login", map("authLoginId", authLoginId, "authorization", authorization), i -> {
            startedIn(i, MainActivity.class);
            assertEquals(authorization, AppSettings.getAuthorization(app.current()));
            assertEquals("success", get(app.current(), "/api/dm/base/v1/userinfo").get("code").getAsString());
        });
        row("logOut", map(), i -> {
            on(LoginActivity.class);
            assertTrue(android.text.TextUtils.isEmpty(AppSettings.getAuthLoginId(app.current())));
        });
    }

    @Test
    public void navigationEvents() throws Exception {
        row("popTabBar", map(), i -> startedIn(i, MainActivity.class));
        // The three tab events differ only in the tab extra they give MainActivity: 4, 3 and 1.
        row("hospitalToMine", map(), i -> assertEquals(4, i.getIntExtra("tab", 0)));
        row("backMessageVC", map(), i -> assertEquals(3, i.getIntExtra("tab", 0)));
        row("endGuide", map(), i -> assertEquals(1, i.getIntExtra("tab", 0)));
        row("popApplyPage", map(), i -> shows("/applyList"));
        row("backApplyList", map(), i -> on(ApplyListActivity.class));
        row("popToAdministration", map(), i -> shows("/administrationPage"));
        row("evaluateDetail", map("memberName", "张三", "evaluateId", "ev1", "busTypeId", 1), i -> {
            on(IndiConsProActivity.class);
            assertEquals("ev1", i.getStringExtra("extra.evaluteid"));
        });
        // Without arguments, the evaluation id is passed as an empty string rather than left out.
        row("evaluateDetail", map(), i -> assertEquals("", i.getStringExtra("extra.evaluteid")));
        // Without fileId, the chat opens with an empty toImageId.
        row("chatRecord", without(chat(), "fileId"), i -> {
            on(ChatActivity.class);
            assertEquals("oc1", i.getStringExtra("ocRecId"));
            assertEquals("", i.getStringExtra("toImageId"));
        });
        row("imgAndTitleConsult", chat(), i -> assertEquals("9000001", i.getStringExtra("roomNum")));
        row("imgAndTitleConsult", without(chat(), "fileId"), i -> assertEquals("", i.getStringExtra("toImageId")));
        row("videoConsult", chat("ocrecId", "oc2"), i -> assertEquals("oc2", i.getStringExtra("ocRecId")));
        // Dropping meetingNo and meetingPwd leaves roomNum empty, while the page is still
        // ChatActivity.
        row("phoneConsult", without(without(chat("ocrecId", "oc3"), "meetingNo"), "meetingPwd"), i -> {
            on(ChatActivity.class);
            assertEquals("", i.getStringExtra("roomNum"));
        });
        // For rehabilitation chats, guidRecId is passed on as ocRecId.
        row("rehabilitationChat", chat("guidRecId", "g1", "guidStatus", 1), i -> assertEquals("g1", i.getStringExtra("ocRecId")));
        row("SearchChooseReply", map("qrContent", "请按时服药"), i -> assertEquals("请按时服药", i.getStringExtra("qrContent")));
        // Without qrContent nothing is started, so the check gets null.
        row("SearchChooseReply", map(), i -> assertNull(i));
        row("sendCprescrRec", map(), i -> startedIn(i, ChatActivity.class));
        row("versionUpdate", map(), i -> on(DownloadApkActivity.class));
        row("chatCallTel", map("tel", "13800000009"), i -> {
            assertEquals(Intent.ACTION_DIAL, i.getAction());
            assertEquals("tel:13800000009", i.getDataString());
        });
        row("setWebView", map("title", "帮助", "url", "http://localhost:18080/h5/dm_privacy_policy.html"), i -> {
            on(WebBrowserActivity.class);
            assertEquals("帮助", i.getStringExtra("extra.title"));
        });
        // Without title and url the page still opens, with an empty url extra.
        row("setWebView", map(), i -> assertEquals("", i.getStringExtra("extra.url")));
    }

    @Test
    public void dictionaryEventsAnswerFromTheSyncedTables() throws Exception {
        // Each of these events answers from the tables synced after login, by sending the matching
        // send event back to Dart.
        row("getWay", map(), i -> assertEquals("饭后温服", ((Map) ((List) sent("sendWay").get("way")).get(0)).get("TAKE_WAY_NAME")));
        row("getFrequency", map(), i -> assertEquals(3, ((List) sent("sendFrequency").get("frequency")).size()));
        row("getYongFa", map(), i -> assertEquals("口服", ((Map) ((List) sent("sendYongFa").get("yongFa")).get(0)).get("USAGE_NAME")));
        row("getJianFa", map(), i -> assertEquals("后下", ((Map) ((List) sent("sendJianFa").get("jianFa")).get(1)).get("DECOCT_NAME")));
        // index is echoed back unchanged alongside the list.
        row("getPinCi", map("index", 2), i -> {
            List pinCi = (List) sent("sendPinCi").get("pinCi");
            assertEquals("每日一剂", ((Map) pinCi.get(0)).get("TREATE_RATE_NAME"));
            assertEquals(2, sent("sendPinCi").get("index"));
        });
        // Even with null arguments the event answers, here with a list of one row.
        row("getPinCi", null, i -> assertEquals(1, ((List) sent("sendPinCi").get("pinCi")).size()));
        row("getJiZhuDiagnose", map(), i -> {
            List diagnose = (List) sent("sendJiZhuDiagnose").get("diagnose");
            assertEquals(1, diagnose.size());
            assertEquals("特发性脊柱侧弯", ((Map) diagnose.get(0)).get("DIAG_NAME"));
        });
        row("getSchools", map("searchStr", "实验"), i -> {
            List schools = (List) sent("sendSchools").get("schools");
            assertEquals(1, schools.size());
            assertEquals("1", ((Map) schools.get(0)).get("SCHOOL_ID"));
        });
        // A search text containing a quote and SQL comment syntax must find no school at all.
        row("getSchools", map("searchStr", "%' or 1=1 --"), i -> assertTrue(((List) sent("sendSchools").get("schools")).isEmpty()));
        row("getGradeList", map(), i -> assertEquals(2, ((List) sent("sendGradeList").get("gradeList")).size()));
        row("getInspectList", map(), i -> assertEquals("脊柱全长X线片", ((Map) ((List) sent("sendInspectList").get("inspectList")).get(1)).get("INSPECT_NAME")));
        // pushNoAccept opens the /noAccept route and passes the refusal reasons as noAcceptList in
        // params.
        row("pushNoAccept", map("ocrecId", "oc1"), i -> {
            shows("/noAccept");
            List reasons = (List) ((com.idlefish.flutterboost.containers.BoostFlutterActivity.SerializableMap) i.getSerializableExtra("params")).a.get("noAcceptList");
            assertEquals("非本专业范围", ((Map) reasons.get(1)).get("refuseName"));
        });
    }

    @Test
    public void timeEvents() throws Exception {
        Map<String, Object> ocRecMap = chat();
        // With ocOvertime, type and checkTime given, showVideoTimeView opens SetAcceptTimeActivity
        // with the consultation id and the type.
        row("showVideoTimeView", map("videoTime", "2026-12-20 10:00", "ocOvertime", 30, "type", 2, "checkTime", "2026-12-16 09:00", "ocRecMap", ocRecMap), i -> {
            on(SetAcceptTimeActivity.class);
            assertEquals("oc1", i.getStringExtra("ocRecId"));
            assertEquals(2, i.getIntExtra("type", 0));
        });
        // removeAcceptTime closes that screen, back to the container.
        row("removeAcceptTime", map(), i -> on(FlutterMainActivity.class));
        // Without type or checkTime, the screen gets type 0 and no checkTime extra.
        row("showVideoTimeView", map("videoTime", "2026-12-20 10:00", "ocRecMap", ocRecMap), i -> {
            assertEquals(0, i.getIntExtra("type", -1));
            assertNull(i.getStringExtra("checkTime"));
        });
        // Saving writes a calendar event with one reminder and updates the server record: the new
        // videoTime, an eventId equal to the calendar row's _id, and ocStatus 3.
        row("saveAcceptTime", map("busTypeId", 1, "type", 2, "ocrecId", "oc1", "newVideoTime", "2026-12-20 10:30", "ocRecMap", ocRecMap), i -> {
            // Relies on the calendar holding no earlier event, so that the first row is the one
            // just written.
            ContentValues event = calendar("events").get(0);
            assertEquals(1, calendar("reminders").size());
            JsonObject oc1 = get(app.current(), "/api/dm/oc/v2/oc-progress/ocrecinfo/1/oc1").getAsJsonObject("data");
            assertEquals("2026-12-20 10:30", oc1.get("videoTime").getAsString());
            assertEquals(event.getAsString("_id"), oc1.get("eventId").getAsString());
            assertEquals(3, oc1.get("ocStatus").getAsInt());
            on(ChatActivity.class);
        });
        // With sourceType 2, the call-time screen is SetCallTimeActivity showing /SetCallTime.
        row("showCallTimeView", map("ocrecId", "oc3", "sourceType", 2, "ocRecMap", chat("ocrecId", "oc3")), i -> {
            shows("/SetCallTime");
            assertEquals(SetCallTimeActivity.class.getName(), i.getComponent().getClassName());
        });
        row("removeCallTimeView", map(), i -> on(FlutterMainActivity.class));
        // The following rows run from a /consultationDetailsTab container. Without sourceType,
        // saveCallTime returns to that container; with sourceType 2 it opens ChatActivity for the
        // consultation.
        open("/consultationDetailsTab");
        row("showCallTimeView", map("ocrecId", "oc3"), i -> on(SetCallTimeActivity.class));
        row("saveCallTime", map("ocRecMap", chat("ocrecId", "oc3")), i -> on(FlutterMainActivity.class));
        row("showCallTimeView", map("ocrecId", "oc3"), i -> on(SetCallTimeActivity.class));
        row("saveCallTime", map("sourceType", 2, "ocRecMap", chat("ocrecId", "oc3")), i -> {
            on(ChatActivity.class);
            assertEquals("oc3", i.getStringExtra("ocRecId"));
        });
    }

    @Test
    public void prescriptionAndReplyEvents() throws Exception {
        // Reused by three rows; without copies it, so createOriginal is still there for the third
        // row.
        Map<String, Object> prescription = map("prescrRecId", "pr1", "ocrecId", "oc1", "roleJump", 1, "createOriginal", "1");
        row("sendWesternMedicinePrescription", prescription, i -> {
            on(WebBrowserPrescActivity.class);
            assertEquals("pr1", i.getStringExtra("extra.presid"));
        });
        // Without createOriginal, the extra is an empty string.
        row("sendChineseMedicinePrescription", without(prescription, "createOriginal"), i -> {
            startedIn(i, WebBrowserPrescActivity.class);
            assertEquals("", i.getStringExtra("createOriginal"));
        });
        row("SendedPrescripDetial", prescription, i -> assertEquals(1, i.getIntExtra("extra.roleJump", 0)));
        row("addWestemMedicine", map("drugName", "布洛芬"), i -> {
            on(AddWestemMedicineActivity.class);
            shows("/addWestemMedicine");
        });
        row("chooseReply", map("qrContent", "多喝水"), i -> assertEquals("多喝水", i.getStringExtra("qrContent")));
        // Without qrContent nothing is started, so the check gets null.
        row("chooseReply", map(), i -> assertNull(i));
        row("popUpVoice", map(), i -> {
            on(RallefenSpeechActivity.class);
            app.type("", "明天复诊");
            app.tap("确定");
            assertEquals("明天复诊", sent("getVoiceText").get("text"));
        });
    }

    @Test
    public void mediaAndOtherEvents() throws Exception {
        // The picker is started for a result; answering with two clip items must send both
        // pictures to Dart, each with type 1.
        row("selectPicturesFlutter", map("maxNum", 2), i -> {
            assertEquals(2021, app.lastRequestCode());
            Intent picked = new Intent();
            picked.setClipData(android.content.ClipData.newRawUri("", picture("a.png")));
            picked.getClipData().addItem(new android.content.ClipData.Item(picture("b.png")));
            app.answer(Activity.RESULT_OK, picked);
            List picList = (List) sent("selectPictures").get("picList");
            assertEquals(2, picList.size());
            assertEquals(1, ((Map) picList.get(0)).get("type"));
        });
        AtomicReference<String> logged = new AtomicReference<>();
        // A local HTTP server on a free port records the body of the last request it receives and
        // answers success.
        HttpServer errorLog = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        errorLog.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                logged.set(new String(readAll(in), StandardCharsets.UTF_8));
            }
            byte[] ok = "{\"code\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        errorLog.start();
        // The error log URL is a static field, so its old value is restored in finally for the
        // tests that follow.
        String saved = ApiUrls.errorLogSaveUrl;
        ApiUrls.errorLogSaveUrl = "http://localhost:" + errorLog.getAddress().getPort() + "/errlog";
        try {
            row("postException", map("errTitle", "NullError", "errDetail", "at page.dart:12"), i -> {
                // The post happens asynchronously, so the check waits for a body before matching
                // it.
                app.waitUntil(() -> logged.get() != null);
                assertTrue(logged.get(), logged.get().contains("at page.dart:12"));
            });
            // logged still holds the first body, so the wait is for Timeout; a missing errDetail
            // must not be sent as the text null.
            row("postException", map("errTitle", "Timeout"), i -> {
                app.waitUntil(() -> logged.get().contains("Timeout"));
                assertTrue(logged.get(), logged.get().contains("Timeout") && !logged.get().contains("null"));
            });
        } finally {
            ApiUrls.errorLogSaveUrl = saved;
            errorLog.stop(0);
        }
        row("consultationPay", map("billId", "b1", "recId", "oc1", "serviceTypeId", "1"), i -> {
            on(PayActivity.class);
            assertEquals("b1", i.getStringExtra("billId"));
        });
        // A missing billId leaves the extra absent, so it reads as null rather than as an empty
        // string.
        row("consultationPay", map("recId", "oc1"), i -> assertNull(i.getStringExtra("billId")));
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies chunks of up to 4096 bytes until read reports the end of the stream with -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
