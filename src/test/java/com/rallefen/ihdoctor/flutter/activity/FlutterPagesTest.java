/*
 * Robolectric tests for Flutter pages that upload case materials and edit appointment and call
 * times. Each test grants camera, storage and calendar permissions, logs in with
 * FlutterEventsTest.loggedIn, and then sends the Dart events a page would send. It answers the
 * native pickers those events open and checks the results on the StubServer through get() and in
 * the calendar provider through calendar(). tick() and file() build folders on external storage
 * and select them in the file chooser.
 */
package com.rallefen.ihdoctor.flutter.activity;

import static app.flutter.handler.FlutterEventsTest.get;
import static app.flutter.handler.FlutterEventsTest.map;
import static app.flutter.handler.FlutterEventsTest.picture;
import static app.flutter.handler.FlutterEventsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.flutter.handler.FlutterEventsTest;
import static app.flutter.handler.FlutterEventsTest.calendar;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterPagesTest {
    private static StubServer server;
    private AppDriver app;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        app = FlutterEventsTest.loggedIn();
    }

    private int materials(String recId) throws Exception {
        // Returns data.count from the server's material list for one record.
        return get(app.current(), "/api/dm/oc/v2/oc-progress/video/material/1/" + recId).getAsJsonObject("data").get("count").getAsInt();
    }

    /** Ticks the check box of a row in the file chooser. */
    private void tick(String name) {
        // The root is measured and laid out at 720 by 1280 first, so the chooser's list has
        // created its rows before they are searched.
        View root = app.screen();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ((ViewGroup) app.find(name).getParent().getParent()).getChildAt(0).performClick();
    }

    private static void file(File dir, String name) throws Exception {
        dir.mkdirs();
        // Creates any missing folders first, then writes four bytes as the file's content.
        Files.write(new File(dir, name).toPath(), new byte[]{'D', 'I', 'C', 'M'});
    }

    @Test
    public void recordsPageUploadsPicturesAndTheDicomFilesOfAFolder() throws Exception {
        UploadBlzlActivity.launchUploadBlzl(app.current(), "/medicalRecords", map("recId", "oc1"));
        app.settle();
        // The picture picker this event opens is expected to use request code 2022.
        FlutterBoostPlugin.sendEventFromDart("addImgData", map("bigMaterialTypeId", "1", "materialDate", "2026-12-16",
                "materialTypeId", "2", "recId", "oc1", "busTypeId", "1", "serviceTypeId", "1"));
        app.settle();
        assertEquals(2022, app.lastRequestCode());
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", picture("x1.png")));
        picked.getClipData().addItem(new ClipData.Item(picture("x2.png")));
        // Two pictures in one clip give the record oc1 two materials once the upload, which
        // finishes after answer returns, has reported success.
        app.answer(Activity.RESULT_OK, picked);
        app.waitUntil(() -> sent("uploadpicvideoSuccess") != null);
        assertNotNull(sent("uploadpicvideoSuccess"));
        assertEquals(2, materials("oc1"));

        File storage = Environment.getExternalStorageDirectory();
        // Builds a folder with DICOM files in upper and lower case next to a text file, one
        // subfolder deeper, and an empty folder.
        file(new File(storage, "ct"), "1.dcm");
        file(new File(storage, "ct"), "notes.txt");
        file(new File(storage, "ct/series2"), "2.DCM");
        file(new File(storage, "ct/series2"), "3.dcm");
        new File(storage, "empty").mkdirs();
        FlutterBoostPlugin.sendEventFromDart("addYingXiangData", map("recId", "oc2", "serviceTypeId", "2", "busTypeId", "1"));
        app.settle();
        // Choosing the empty folder stops at a toast and uploads nothing.
        tick("empty/");
        app.tap("确定");
        assertEquals("所选文件不存在影像资料", ShadowToast.getTextOfLatestToast());
        // The chooser closed after the refusal, so the event is sent again before ct/ is chosen.
        FlutterBoostPlugin.sendEventFromDart("addYingXiangData", map("recId", "oc2", "serviceTypeId", "2", "busTypeId", "1"));
        app.settle();
        tick("ct/");
        app.tap("确定");
        app.waitUntil(() -> sent("uploadyxSuccess") != null);
        assertNotNull(sent("uploadyxSuccess"));
        // After the upload of ct/, the record oc2 has 2 materials.
        assertEquals(2, materials("oc2"));
    }

    @Test
    public void acceptTimeEditorMovesTheCalendarEventAndSavesTheTime() throws Exception {
        ContentValues old = new ContentValues();
        old.put("title", "提醒");
        // Inserts a calendar first, then an event whose id is handed to the page as the existing
        // eventId.
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.net.Uri.parse("content://com.android.calendar/calendars"), new ContentValues());
        String oldId = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.net.Uri.parse("content://com.android.calendar/events"), old).getLastPathSegment();
        Intent intent = new Intent(app.current(), SetAcceptTimeActivity.class);
        intent.putExtra("ocRecId", "oc2");
        intent.putExtra("videoTime", "2026-12-20 09:00");
        intent.putExtra("type", 1);
        // These are the extras the opener passes; the result is checked on the editor itself
        // through its result code and intent.
        intent.putExtra("ocOvertime", 1800);
        app.current().startActivityForResult(intent, 100);
        app.settle();
        assertTrue(app.texts().toString(), app.texts().toString().contains("/SetAcceptTime"));
        Activity editor = app.current();
        // Saving with the old eventId leaves exactly one event, starting at the new time in the
        // local zone, with a 5-minute reminder.
        FlutterBoostPlugin.sendEventFromDart("saveAcceptTime", map("busTypeId", 1, "type", 1, "ocrecId", "oc2",
                "newVideoTime", "2026-12-21 09:30", "eventId", oldId));
        app.settle();
        List<ContentValues> events = calendar("events");
        assertEquals(1, events.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-21 09:30").getTime(), (long) events.get(0).getAsLong("dtstart"));
        assertEquals(5, (int) calendar("reminders").get(0).getAsInteger("minutes"));
        JsonObject oc2 = get(app.current(), "/api/dm/oc/v2/oc-progress/ocrecinfo/1/oc2").getAsJsonObject("data");
        assertEquals("2026-12-21 09:30", oc2.get("videoTime").getAsString());
        // The server keeps both the new time and the id of the remaining event.
        assertEquals(events.get(0).getAsString("_id"), oc2.get("eventId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("2026-12-21 09:30", shadowOf(editor).getResultIntent().getStringExtra("videoTime"));
        // The result carries only the new time string, with no videoTimebean.
        assertNull(shadowOf(editor).getResultIntent().getSerializableExtra("videoTimebean"));

        intent = new Intent(app.current(), SetAcceptTimeActivity.class);
        intent.putExtra("ocRecId", "g1");
        intent.putExtra("busTypeId", 6);
        app.current().startActivityForResult(intent, 500);
        app.settle();
        // With busTypeId 6 no calendar event is added, since the count stays 1, but the server
        // still stores the new time under busTypeId 6.
        FlutterBoostPlugin.sendEventFromDart("saveAcceptTime", map("busTypeId", 6, "ocrecId", "g1", "newVideoTime", "2026-12-22 10:00"));
        app.settle();
        assertEquals(1, calendar("events").size());
        assertEquals("2026-12-22 10:00", get(app.current(), "/api/dm/oc/v2/oc-progress/ocrecinfo/6/g1")
                .getAsJsonObject("data").get("videoTime").getAsString());
    }

    @Test
    public void callTimeEditorHandsTheTimeBackToItsOpener() {
        SerializableMap ocRecMap = new SerializableMap();
        // The opener's record travels as a SerializableMap named ocRecMap.
        ocRecMap.setMap(map("sourceType", 1, "ocrecId", "oc3", "type", 1, "ocCallInterval", "30"));
        Intent intent = new Intent(app.current(), SetCallTimeActivity.class);
        intent.putExtra("ocRecMap", ocRecMap);
        app.current().startActivityForResult(intent, 100);
        app.settle();
        assertTrue(app.texts().toString(), app.texts().toString().contains("/SetCallTime"));
        Activity editor = app.current();
        // Saving returns RESULT_OK, and the infodata map in the result holds the chosen
        // callStartTime.
        FlutterBoostPlugin.sendEventFromDart("saveCallTime", map("sourceType", 1, "callStartTime", "2026-12-21 14:00"));
        app.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        SerializableMap info = (SerializableMap) shadowOf(editor).getResultIntent().getSerializableExtra("infodata");
        assertEquals("2026-12-21 14:00", info.getMap().get("callStartTime"));
    }
}
