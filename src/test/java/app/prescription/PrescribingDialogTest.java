/*
 * Logs a doctor into the app through AppDriver, delivers a consultation message from the system IM
 * account, opens the chat and checks the prescribing choice dialog: 取消 closes it, and 中药处方 opens a
 * BoostFlutterActivity carrying the consultation's id. Class setup edits the stub server's doctor
 * records before any test launches the app. Per-test setup trims the IM listeners and dispatcher
 * observers that earlier tests' applications left behind.
 */
package app.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.chatmessage.ChatMessageDispatcher;
import stub.server.StubServer;

/** A certified doctor with both prescribing roles picks western or Chinese from the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrescribingDialogTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
        // The stub server's records are reached through its private db field; each object in its
        // doctors array gets certFlag 1, which every login in this class then sees.
        Field f = StubServer.class.getDeclaredField("db");
        f.setAccessible(true);
        for (JsonElement e : ((JsonObject) f.get(server)).getAsJsonArray("doctors")) {
            e.getAsJsonObject().addProperty("certFlag", 1);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetEarlierApps() throws Exception {
        Field listeners = V2TIMMessageManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        List<?> added = (List<?>) listeners.get(V2TIMManager.getMessageManager());
        // Keeps only the newest listener, so a delivered message reaches just the current
        // application's handlers and not those of applications built for earlier tests.
        while (added.size() > 1) {
            added.remove(0); // the application of this test added the last one
        }
        ChatMessageDispatcher.getInstance().deleteObservers();
    }

    @Test
    public void choiceOpensChineseTabAndCancelCloses() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        app.tap("取消");
        // Sent straight through V2TIMManager rather than AppDriver.im, so the stub server keeps no
        // record of it; ocRecId oc2 is the value the final assertions expect as ocrecId.
        V2TIMManager.deliverMessage("tmihsysadmin", ("{\"t\":101001,\"busTypeId\":1,\"ocRecId\":\"oc2\",\"recId\":\"oc2\",\"d\":{\"id\":\"oc2\","
                + "\"inhosServicetypeId\":2,\"name\":\"李四\",\"sex\":\"女\",\"age\":\"32岁\",\"overtime\":5}}").getBytes(StandardCharsets.UTF_8));
        // Lets the app handle the message, so the 立即查看 prompt is on screen before the tap looks
        // for it.
        app.settle();
        app.tap("立即查看");
        assertTrue(app.current() instanceof ChatActivity);
        // a video consult has no quick bar: 开处方 is in the "+" menu
        app.tap("tv_more_chatinput");
        app.tap("开处方");
        assertTrue(app.texts().contains("西药处方"));
        app.tap("取消");
        // Checks that the newest dialog, the one 开处方 showed, has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.tap("开处方");
        app.tap("中药处方");
        // The chosen route travels in the url extra of the started container's intent, and its
        // arguments travel in the params extra.
        assertEquals("/chineseMedicineTab", app.current().getIntent().getStringExtra("url"));
        Map<String, Object> params = ((BoostFlutterActivity.SerializableMap) app.current().getIntent().getSerializableExtra("params")).a;
        assertEquals("oc2", params.get("ocrecId"));
        assertEquals(1, params.get("roleJump"));
    }
}
