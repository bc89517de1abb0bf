package com.rallefen.ihdoctor.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.view.ChatInput;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AppDriver loggedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        return app;
    }

    private static void im(AppDriver app, String sender, String json) {
        V2TIMManager.deliverMessage(sender, json.getBytes(StandardCharsets.UTF_8));
        app.settle();
    }

    /** The video consultation oc2 with 李四, opened from the new-consult popup. */
    private static ChatActivity openChat(AppDriver app) {
        im(app, "tmihsysadmin", "{\"t\":101001,\"busTypeId\":1,\"ocRecId\":\"oc2\",\"recId\":\"oc2\",\"d\":{\"id\":\"oc2\","
                + "\"inhosServicetypeId\":2,\"name\":\"李四\",\"sex\":\"女\",\"age\":\"32岁\",\"overtime\":5}}");
        app.tap("立即查看");
        return (ChatActivity) app.current();
    }

    private static String patientMessage(int t, String d) {
        return "{\"t\":" + t + ",\"o\":\"1423\",\"p\":\"p2\",\"busTypeId\":1,\"ocRecId\":\"oc2\",\"s\":{\"loginRoleId\":\"1\","
                + "\"realId\":\"p2\",\"contactName\":\"李四\",\"imageId\":\"img_p2\"},\"d\":" + d + "}";
    }

    // A tap on a row's text reaches the row, as a finger would.
    private static void tapRow(AppDriver app, String text) {
        View v = app.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    private static void menu(AppDriver app, String name) {
        ChatInput input = ((ChatActivity) app.current()).chatInput;
        input.moreButton.performClick();
        GridView grid = input.morePanel;
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                grid.performItemClick(null, i, i);
                app.settle();
                return;
            }
        }
        throw new IllegalStateException("no menu item " + name);
    }

    private static String lastSentText() {
        List<V2TIMMessage> sent = V2TIMManager.getSentMessages();
        return new String(sent.get(sent.size() - 1).getCustomElem().getData(), StandardCharsets.UTF_8);
    }

    private static int stored(ChatActivity chat, int type, String where) {
        chat.chatDao.openDatabase();
        Cursor c = chat.chatDao.database.rawQuery("select count(*) from T_HOSOA_CHAT_MESREC where MSG_TYPE = ? and " + where,
                new String[]{String.valueOf(type)});
        c.moveToNext();
        int n = c.getInt(0);
        chat.chatDao.closeCursor(c);
        chat.chatDao.closeDatabase();
        return n;
    }

    @Test
    public void openChatShowsHistoryAndSendableBar() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        List<String> texts = app.texts();
        assertTrue(texts.contains("李四"));
        assertTrue(texts.contains("医生您好，我是来复查的"));
        assertTrue(texts.contains("视频问诊"));
        assertEquals(View.VISIBLE, chat.bottomLayout.getVisibility());
    }
}
