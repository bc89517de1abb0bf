/*
 * Robolectric tests of the doctor's chat: opening a consultation, sending text, emoji, pictures
 * and voice, resending after a failure, revokes, menu pages, calls, popup routing, evaluations and
 * stored history. Each test starts its own StubServer and, before logging in, clears static state
 * left by earlier tests: the BaseDao helper, all but the newest IM message listener and the
 * ChatMessageDispatcher observers. Most tests then open consultation oc2 through the new-consult
 * popup and deliver patient messages built by patientMessage. Results are checked on screen, in
 * the IM manager's sent messages and by counting rows of T_HOSOA_CHAT_MESREC with stored.
 */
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
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.chatmessage.ChatMessageDispatcher;
import app.client.base.common.dao.base.BaseDao;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * This is an instance field, so each test gets its own server, created in startServer.
     */
    private StubServer server;

    // A server per test: it keeps what each test says in its chats.
    @Before
    public void startServer() throws Exception {
        // Every test uses the same port, so the server from the previous test must have been
        // stopped in stopServer before this one starts.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // One app per test here: one IM listener, one set of observers and one database, as in a process.
    @Before
    public void forgetEarlierApps() throws Exception {
        // The field is static, which is why set is called with a null target below.
        Field helper = BaseDao.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null); // the earlier app's database stays with it
        Field listeners = V2TIMMessageManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Only the last listener in the list is kept. For example, with three listeners, index 0
        // is removed twice and one is left.
        List<?> list = (List<?>) listeners.get(V2TIMManager.getMessageManager());
        while (list.size() > 1) {
            list.remove(0); // the application of this test added the newest
        }
        // Without this, observers registered by earlier tests' screens would still get the
        // messages delivered in this test.
        ChatMessageDispatcher.getInstance().deleteObservers();
    }

    private static AppDriver loggedIn() {
        // Granted up front so camera, microphone, storage and calendar requests do not stop the
        // flows. menuActionsOpenTheirPages denies the calendar again on purpose.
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

    /**
     * Delivers the message as if it came from the sender's IM id, then settles so the screen
     * already shows its effect when the caller asserts.
     */
    private static void im(AppDriver app, String sender, String json) {
        V2TIMManager.deliverMessage(sender, json.getBytes(StandardCharsets.UTF_8));
        app.settle();
    }

    /** The video consultation oc2 with 李四, opened from the new-consult popup. */
    private static ChatActivity openChat(AppDriver app) {
        // A 101001 popup for oc2 with inhosServicetypeId 2. The cast below fails the test if
        // "立即查看" does not land in ChatActivity.
        im(app, "tmihsysadmin", "{\"t\":101001,\"busTypeId\":1,\"ocRecId\":\"oc2\",\"recId\":\"oc2\",\"d\":{\"id\":\"oc2\","
                + "\"inhosServicetypeId\":2,\"name\":\"李四\",\"sex\":\"女\",\"age\":\"32岁\",\"overtime\":5}}");
        app.tap("立即查看");
        return (ChatActivity) app.current();
    }

    /**
     * Wraps d in the envelope of a message from patient p2 (contact 李四) for consultation oc2. d is
     * inserted as is, so it must already be JSON; for example, patientMessage(401001,
     * "{\"text\":\"x\"}") ends in "\"d\":{\"text\":\"x\"}}".
     */
    private static String patientMessage(int t, String d) {
        return "{\"t\":" + t + ",\"o\":\"1423\",\"p\":\"p2\",\"busTypeId\":1,\"ocRecId\":\"oc2\",\"s\":{\"loginRoleId\":\"1\","
                + "\"realId\":\"p2\",\"contactName\":\"李四\",\"imageId\":\"img_p2\"},\"d\":" + d + "}";
    }

    // A tap on a row's text reaches the row, as a finger would.
    private static void tapRow(AppDriver app, String text) {
        // Climbs from the view showing the text to its first clickable ancestor, which is usually
        // the whole list row.
        View v = app.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    private static void menu(AppDriver app, String name) {
        // The more panel is opened only when it is hidden, so a panel left open by the previous
        // call is used as it is.
        if (((ChatActivity) app.current()).chatInput.morePanel.getVisibility() != View.VISIBLE) {
            app.tap("tv_more_chatinput");
        }
        app.tap(name);
    }

    private static String lastSentText() {
        // Decodes the custom data of the newest sent IM message as UTF-8. With no message sent
        // yet, sent.get(-1) throws.
        List<V2TIMMessage> sent = V2TIMManager.getSentMessages();
        return new String(sent.get(sent.size() - 1).getCustomElem().getData(), StandardCharsets.UTF_8);
    }

    /**
     * where is appended verbatim after the type filter. The database is opened and closed on every
     * call, so waitUntil can poll this repeatedly.
     */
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

    /**
     * Depth-first search that skips any subtree that is not VISIBLE and lets later matches replace
     * earlier ones. The result is the last visible view with the id in child order, or null.
     */
    private static View lastVisible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = lastVisible(((ViewGroup) root).getChildAt(i), id);
                if (f != null) {
                    found = f;
                }
            }
        }
        return found;
    }

    /**
     * Writes a small file into the cache directory; the picture tests only need a file Uri to hand
     * to the picker result.
     */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        return f;
    }

    @Test
    public void openChatShowsHistoryAndSendableBar() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        List<String> texts = app.texts();
        assertTrue(texts.contains("李四"));
        assertTrue(texts.contains("开始视频问诊"));
        // The third text on the chat screen is expected to be the notice of when the consultation
        // ends.
        assertTrue(texts.get(2).startsWith("当前问诊将于"));
        // Index 1 of the loaded messages holds the history the server returned for oc2.
        assertTrue(chat.messages.get(1).getMsgContent().contains("医生您好，我是来复查的"));
        assertEquals(View.VISIBLE, chat.bottomLayout.getVisibility());
        // the recovery list's chat of a guidance not yet started is read-only
        app.tap("iv_titlebar_back");
        tapRow(app, "赵五");
        // The recovery-list chat hides the input bar entirely, unlike the consultation chat
        // asserted above.
        assertEquals(View.GONE, ((ChatActivity) app.current()).bottomLayout.getVisibility());
    }

    @Test
    public void sendTextAndEmojiThenResendAfterFailure() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        app.type("et_input_chatinput", "你好");
        app.tap("tv_emoji_chatinput");
        ((ViewGroup) chat.findViewById(R.id.ll_emoji_chatinput)).getChildAt(0).performClick();
        app.tap("btn_send_chatinput");
        assertTrue(lastSentText().contains("\"text\":\"你好[微笑]\""));
        assertTrue(app.texts().contains("你好[微笑]"));
        // A sent message is expected to be stored with IS_SUCCESS 0 and a MSC_UNIQUEID, while a
        // failed one gets IS_SUCCESS 1 (see below).
        assertEquals(1, stored(chat, 401001, "IS_SUCCESS = 0 and MSC_UNIQUEID is not null and MSG_CONTENT like '%你好[微笑]%'"));

        // After the IM logout, the next send is expected to fail: its row is stored with
        // IS_SUCCESS 1 and a resend icon appears. After logging back in, tapping that icon sends
        // it again and the row flips to 0.
        V2TIMManager.getInstance().logout(null);
        app.type("et_input_chatinput", "再见");
        app.tap("btn_send_chatinput");
        assertEquals(1, stored(chat, 401001, "IS_SUCCESS = 1 and MSG_CONTENT like '%再见%'"));
        View resend = lastVisible(chat.chatRecyclerView, R.id.iv_resend_chatmessage);
        V2TIMManager.getInstance().login("doc_1001", "sig", null);
        resend.performClick();
        app.settle();
        assertTrue(lastSentText().contains("再见"));
        assertEquals(1, stored(chat, 401001, "IS_SUCCESS = 0 and MSG_CONTENT like '%再见%'"));
    }

    @Test
    public void sendTwoPicturesUploadsThenSends() throws Exception {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        menu(app, "图片");
        // Request code 300 is the picture picker's, and app.answer below returns the result to it.
        assertEquals(300, app.lastRequestCode());
        Intent picked = new Intent();
        // A ClipData with two file Uris stands for a multi-select of a.png and b.png.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.png"))));
        picked.setClipData(clip);
        int before = V2TIMManager.getSentMessages().size();
        app.answer(Activity.RESULT_OK, picked);
        // Both messages must be sent and both rows must have a FILE_ID that no longer ends in
        // .png, which the test takes as the upload having replaced the local name.
        app.waitUntil(() -> V2TIMManager.getSentMessages().size() == before + 2
                && stored(chat, 401002, "IS_SUCCESS = 0 and UPLOAD_STATUS = 0 and FILE_ID not like '%.png'") == 2);
        assertEquals(before + 2, V2TIMManager.getSentMessages().size());
        assertEquals(2, stored(chat, 401002, "IS_SUCCESS = 0 and UPLOAD_STATUS = 0 and FILE_ID not like '%.png'"));
        assertFalse(lastSentText().contains(".png"));
    }

    @Test
    public void holdToRecordSendsVoiceAndTapPlaysReceivedVoice() throws Exception {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        app.tap("tv_voice_chatinput");
        // The record button is held for 1100 ms before release, and one outgoing voice row
        // (MSG_FROM 0) is expected.
        app.hold("tv_record_chatinput", 1100);
        app.waitUntil(() -> !V2TIMManager.getSentMessages().isEmpty() && lastSentText().contains("\"t\":401003")
                && stored(chat, 401003, "MSG_FROM = 0 and IS_SUCCESS = 0 and UPLOAD_STATUS = 0") == 1);
        assertTrue(lastSentText().contains("\"t\":401003"));
        assertEquals(1, stored(chat, 401003, "MSG_FROM = 0 and IS_SUCCESS = 0 and UPLOAD_STATUS = 0"));
        // the patient's voice note: a tap downloads it into the voice folder
        View left = null;
        // Keeps the last row whose left-hand frame is visible and holds the incoming voice icon,
        // which is the patient's voice note from the history.
        for (int i = 0; i < chat.chatRecyclerView.getChildCount(); i++) {
            View l = chat.chatRecyclerView.getChildAt(i).findViewById(R.id.fl_left_chatmessage);
            if (l != null && l.getVisibility() == View.VISIBLE && l.findViewById(R.id.iv_voiceleft_chatmessage) != null) {
                left = l;
            }
        }
        left.performClick();
        app.waitUntil(() -> new File(MediaSessionCompat.getVoiceCacheDir(chat), "voice1").exists());
        assertTrue(new File(MediaSessionCompat.getVoiceCacheDir(chat), "voice1").exists());
    }

    @Test
    public void receivedMessageShowsThenRevokeShowsRevoked() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        V2TIMMessage m = V2TIMManager.deliverMessage("pat_p2", patientMessage(401001, "{\"text\":\"我到诊室了\"}").getBytes(StandardCharsets.UTF_8));
        app.settle();
        assertTrue(app.texts().contains("我到诊室了"));
        // Uncaught exceptions are captured while an unknown message id is revoked, and the
        // previous handler is restored before asserting that nothing crashed.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        V2TIMManager.revokeMessage("no-such-id"); // a message this device never stored
        app.waitFor(500);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(null, crash[0]);
        V2TIMManager.revokeMessage(m.getMsgID());
        app.settle();
        List<String> texts = app.texts();
        assertTrue(texts.contains("对方撤回了一条消息"));
        assertFalse(texts.contains("我到诊室了"));
        assertTrue(app.current() == chat);
    }

    @Test
    public void menuActionsOpenTheirPages() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        // Each pair is a menu label and a fragment expected either in the opened activity's class
        // name or in its texts, such as a Flutter route.
        String[][] pages = {{"快捷回复", "/fastReply"}, {"病历资料", "/medicalRecords"}, {"申请单", "/applyList"},
                {"检查结果(未读)", "/inspection"}, {"语音输入", "RallefenSpeechActivity"}};
        for (String[] page : pages) {
            menu(app, page[0]);
            Activity opened = app.current();
            assertTrue(page[0], opened != chat && (opened.getClass().getName().contains(page[1]) || app.texts().toString().contains(page[1])));
            app.back();
            assertTrue(app.current() == chat);
        }
        // refused once, the calendar is asked for again in the same screen
        String[] calendar = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // With the calendar denied, a refusal leaves the chat on screen. The second request,
        // answered with a grant, opens SetAcceptTimeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(calendar);
        menu(app, "接诊时间");
        app.answerPermissions(false, calendar);
        assertTrue(app.current() == chat);
        menu(app, "接诊时间");
        app.answerPermissions(true, calendar);
        assertTrue(app.current().getClass().getSimpleName().equals("SetAcceptTimeActivity"));
        app.back();
        menu(app, "客服电话");
        app.tap("立即拨打");
        // "客服电话" then "立即拨打" are expected to start an ACTION_DIAL intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void prescribeAsksForCertificateFirst() {
        AppDriver app = loggedIn();
        openChat(app);
        menu(app, "开处方");
        assertTrue(app.texts().contains("您还未完成电子签名认证，认证后才可开具处方"));
        app.tap("去认证");
        assertEquals("TxSDKActivity", app.current().getClass().getSimpleName()); // the real-name flow
    }

    @Test
    public void videoCallEndsWithCallRecordInChat() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        // After hanging up, exactly one new IM message of type 401005 is expected, together with a
        // "视频时长00:00:" line in the chat.
        int before = V2TIMManager.getSentMessages().size();
        app.tap("开始视频问诊");
        assertTrue(app.texts().contains("通话中"));
        assertTrue(app.texts().toString().contains("病历资料（"));
        app.tap("挂断");
        assertTrue(app.current() == chat);
        assertTrue(app.texts().toString().contains("视频时长00:00:"));
        assertEquals(before + 1, V2TIMManager.getSentMessages().size());
        assertTrue(lastSentText().contains("\"t\":401005"));
    }

    @Test
    public void consultPopupsRouteByType() {
        AppDriver app = loggedIn();
        // The popup route depends on t: 101003 opens EnterVideoActivity, 121001 shows a shift
        // invitation built from docname and servicddate, and 101009 with busTypeId 6 opens a
        // rehabilitation chat.
        im(app, "tmihsysadmin", "{\"t\":101003,\"busTypeId\":1,\"ocRecId\":\"oc2\",\"recId\":\"oc2\",\"d\":{\"pid\":\"p2\","
                + "\"meetingNo\":\"9000001\",\"meetingPwd\":\"1234\",\"imid\":\"pat_p2\",\"mscUniqueid\":\"s3\",\"overtime\":5}}");
        assertEquals("EnterVideoActivity", app.current().getClass().getSimpleName());
        app.tap("进入诊室");
        assertTrue(app.texts().contains("会议号：9000001"));
        app.tap("挂断");
        im(app, "tmihsysadmin", "{\"t\":121001,\"busTypeId\":1,\"recId\":\"ch1\",\"d\":{\"id\":\"ch1\",\"docname\":\"张医生\","
                + "\"servicddate\":\"2026-12-21\",\"overtime\":5}}");
        assertTrue(app.texts().contains("张医生医生发出换班邀请，换班日期2026-12-21"));
        app.tap("查看");
        assertTrue(app.texts().toString().contains("/switchDetialList"));
        app.back();
        // oc1 is accepted on its accept page, which opens the chat: 开处方 (hosFlag 1) and none of the rehab buttons
        im(app, "tmihsysadmin", "{\"t\":101001,\"busTypeId\":1,\"ocRecId\":\"oc1\",\"recId\":\"oc1\",\"d\":{\"id\":\"oc1\","
                + "\"inhosServicetypeId\":1,\"name\":\"张三\",\"sex\":\"男\",\"age\":\"45岁\",\"overtime\":5}}");
        app.tap("立即查看");
        // The "chatRecord" event carries the oc1 chat's parameters as a Map parsed by Gson, and is
        // expected to open that chat.
        FlutterBoostPlugin.sendEventFromDart("chatRecord", new com.google.gson.Gson().fromJson("{\"orgId\":\"1423\",\"imId\":\"pat_p1\",\"pid\":\"p1\","
                + "\"memberName\":\"张三\",\"ocrecId\":\"oc1\",\"inhosServicetypeId\":\"1\",\"ocStatus\":\"3\",\"mid\":\"m1\"}", java.util.Map.class));
        app.settle();
        assertTrue(app.texts().contains("开处方"));
        assertFalse(app.texts().contains("视频图文") || app.texts().contains("不接诊"));
        app.back();
        im(app, "tmihsysadmin", "{\"t\":101009,\"busTypeId\":6,\"ocRecId\":\"g2\",\"recId\":\"g2\",\"d\":{\"id\":\"g2\","
                + "\"inhosServicetypeId\":2,\"name\":\"赵五\",\"sex\":\"男\",\"age\":\"8岁\",\"overtime\":5}}");
        app.tap("立即查看");
        ChatActivity chat = (ChatActivity) app.current();
        // busTypeId 6 from the message is carried into the chat, which then shows the
        // rehabilitation buttons.
        assertEquals(6, chat.busTypeId);
        assertEquals(View.VISIBLE, chat.bottomLayout.getVisibility());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("视频图文", "不接诊")));
        // the rehabilitation chat's own menu items
        for (String[] page : new String[][]{{"视频图文", "/videoGraphicPage"}, {"不接诊", "/noAccept"}, {"电话询诊", "/phoneInterrogation"}}) {
            menu(app, page[0]);
            assertTrue(page[0], app.texts().toString().contains(page[1]));
            app.back();
        }
    }

    @Test
    public void evaluationDetailPagesItsChats() {
        AppDriver app = loggedIn();
        app.tap("消息");
        tapRow(app, "患者对您做出了评价");
        // The anonymous HashMap subclass is filled in its initializer block; the event reads
        // memberName, evaluateId and busTypeId.
        FlutterBoostPlugin.sendEventFromDart("evaluateDetail", new java.util.HashMap<String, Object>() {{
            put("memberName", "李四");
            put("evaluateId", "e1");
            put("busTypeId", "1");
        }});
        app.settle();
        assertEquals("IndiConsProActivity", app.current().getClass().getSimpleName());
        List<String> texts = app.texts();
        assertTrue(texts.contains("李四"));
        assertTrue(texts.contains("非常满意：医生很耐心，讲解清楚"));
        assertTrue(texts.contains("谢谢医生"));
        assertTrue(texts.contains("已加载全部"));
    }

    @Test
    public void messageRowsRenderAndOpen() {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        // Clicks the first row whose left-hand frame starts with an ImageView, which is the
        // patient's picture, and expects the viewer to open.
        for (int i = 0; i < chat.chatRecyclerView.getChildCount(); i++) {
            ViewGroup left = chat.chatRecyclerView.getChildAt(i).findViewById(R.id.fl_left_chatmessage);
            if (left != null && left.getChildCount() > 0 && left.getChildAt(0) instanceof android.widget.ImageView) {
                left.getChildAt(0).performClick(); // the patient's picture
                break;
            }
        }
        app.settle();
        assertEquals("PicAndVideoViewerActivity", app.current().getClass().getSimpleName());
        app.back();
        im(app, "pat_p2", patientMessage(501002, "{\"text\":\"患者已支付\"}"));
        assertTrue(app.texts().contains("患者已支付"));
        im(app, "pat_p2", patientMessage(501016, "{\"diag\":\"膝关节炎\",\"drugs\":\"布洛芬\",\"preid\":\"rx1\"}"));
        im(app, "pat_p2", patientMessage(401001, "{\"text\":\"看这里 http://localhost/a\"}"));
        List<String> texts = app.texts();
        assertTrue(texts.contains("诊断：膝关节炎"));
        // The link inside the text is tappable on its own, while a long press on the whole text
        // copies all of it to the clipboard.
        app.tap("http://localhost/a");
        assertEquals("WebBrowserActivity", app.current().getClass().getSimpleName());
        app.back();
        app.longpress("看这里 http://localhost/a");
        app.tap("复制");
        assertEquals("看这里 http://localhost/a", ((android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        tapRow(app, "诊断：膝关节炎");
        assertEquals("WebBrowserPrescActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void makeCallLogsInAndCallsTheRoom() {
        AppDriver app = loggedIn();
        Activity main = app.current();
        // The room number and password extras are needed: without them MakeCallActivity shows the
        // "参数有误请核查" toast.
        main.startActivity(new Intent(main, MakeCallActivity.class).putExtra("extra.room.number", "9000001").putExtra("extra.room.pwd", "1234"));
        app.settle();
        assertTrue(app.current() instanceof MakeCallActivity);
        assertEquals("视频服务器连接成功", ShadowToast.getTextOfLatestToast());
        main.startActivity(new Intent(main, MakeCallActivity.class));
        app.settle();
        assertEquals("参数有误请核查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpenedAgainShowsWhatWasSaidAndPullsOlderMessages() {
        AppDriver app = loggedIn();
        openChat(app);
        // 15 messages are received and one is sent, so 16 plus the history exist. The reopened
        // chat holds 15, that is 第2条 to 第15条 and then 收到, which is why index 13 is 第15条 and index
        // 14 is 收到.
        for (int i = 1; i <= 15; i++) {
            im(app, "pat_p2", patientMessage(401001, "{\"text\":\"第" + i + "条\"}"));
        }
        app.type("et_input_chatinput", "收到");
        app.tap("btn_send_chatinput");
        app.tap("iv_titlebar_back");
        ChatActivity chat = openChat(app);
        assertEquals(15, chat.messages.size());
        assertTrue(chat.messages.get(13).getMsgContent().contains("第15条"));
        assertTrue(chat.messages.get(14).getMsgContent().contains("收到"));
        // Scrolls up at most 10 times, stopping as soon as the oldest history message is shown.
        for (int i = 0; i < 10 && !app.texts().contains("医生您好，我是来复查的"); i++) {
            app.scroll("mrv_chat", true);
        }
        assertTrue(app.texts().contains("医生您好，我是来复查的"));
    }

    @Test
    public void historyIsStoredOnceAndOtherConsultsStayOut() {
        AppDriver app = loggedIn();
        openChat(app);
        app.tap("iv_titlebar_back");
        ChatActivity chat = openChat(app);
        // The history message c1 is stored once even though the chat was opened twice.
        assertEquals(1, stored(chat, 401001, "MSC_UNIQUEID = 'c1'"));
        // The same patient on consultation oc4, and patient p1 on oc2, must not appear in this
        // chat.
        im(app, "pat_p2", patientMessage(401001, "{\"text\":\"别的问诊\"}").replace("\"oc2\"", "\"oc4\""));
        assertFalse(app.texts().contains("别的问诊"));
        im(app, "pat_p1", patientMessage(401001, "{\"text\":\"别的患者\"}"));
        assertFalse(app.texts().contains("别的患者"));
    }

    @Test
    public void recommendationWithoutMaterialsShowsItsSuggestion() {
        AppDriver app = loggedIn();
        openChat(app);
        // A 501018 message that has only a suggestion is expected to show the suggestion text.
        im(app, "pat_p2", patientMessage(501018, "{\"suggest\":\"每天热敷膝盖\"}"));
        assertTrue(app.texts().contains("每天热敷膝盖"));
    }

    @Test
    public void cancelledHoldStopsRecordingAndSendsNothing() throws Exception {
        AppDriver app = loggedIn();
        ChatActivity chat = openChat(app);
        app.tap("tv_voice_chatinput");
        View record = chat.chatInput.recordButton;
        // The finger goes down and is held about 1100 ms, then the gesture is cancelled. The
        // button should go back to "按住 说话" and no outgoing voice row should be stored.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.waitFor(1100);
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        app.waitFor(1000);
        assertEquals("按住 说话", chat.chatInput.recordButton.getText().toString());
        assertEquals(0, stored(chat, 401003, "MSG_FROM = 0"));
    }
}
