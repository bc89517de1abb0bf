/*
 * Drives the company verification screens end to end under Robolectric, against a stub server that
 * runs on port 18080 for as long as the class runs. Each test gets an AppDriver from start() and
 * then opens screens with explicit intents, the way a calling app would. Some steps need behaviour
 * the host cannot supply, so helpers fill them in. popupClick reaches the photo popup through
 * reflection, clearTop reproduces CLEAR_TOP delivery over ActivityCollector's list, and
 * tapAndCatch returns the intent a tap starts. GuidedFlowTest reuses these static helpers through
 * a static import.
 */
package com.tellafen.identity.corp.context;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.rallefen.ihdoctor.AppDriver;
import com.tellafen.identity.AllMessageActivity;
import com.tellafen.identity.IdentityActivity;
import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.util.ActivityCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.StringResources;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CorpFlowTest {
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
    public void corpAuthFormToAmountCheck() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // The permissions and the consent tap must happen before any screen is opened, or the
        // screens would stop at a prompt.
        AppDriver app = start();
        // a calling app starts the company verification
        open(app, new Intent().setClassName(ctx, IdentityActivity.class.getName())
                .putExtra("ITT_VERIFY_TYPE", ctx.getString(StringResources.identity_corp_verify_brc)));
        // The form fields are addressed by view-id name; the account typed at 63 fails the
        // card-number check on the first submit, and a valid one replaces it at 76.
        app.type("corp_corpname_et", "示例健康科技有限公司");
        app.type("corp_uscc_et", "91110101MA01ABCD2X");
        app.type("corp_occ_et", "MA01ABCD2");
        app.type("corp_bankaccount_et", "6222-0202");
        app.type("corp_accountname_et", "示例健康科技有限公司");
        // Tapping the licence image opens a popup; its gallery entry is clicked, and the picker
        // result is answered with a JPEG from photo().
        app.tap("corp_license_im");
        popupClick(app, "pop_corp_pic_ll");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        app.tap("corp_banktype_tv");
        // The bank list dialog appears asynchronously, so the test waits until it is the latest
        // dialog and showing before it picks.
        app.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        pick(app, "中国工商银行");
        // Picking a bank by its label fills bankTypeEt with that bank's code, "102" here.
        assertEquals("102", ((CorpAuthActivity) app.current()).bankTypeEt.getText().toString());
        app.tap("corp_auth_tv");
        dump(app, "malformed account");
        // The bad account is rejected on the device: a toast is shown and the form screen stays on
        // top.
        assertEquals("银行卡号校验错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(CorpAuthActivity.class, app.current().getClass());
        app.type("corp_bankaccount_et", "6222020200112233445");
        app.tap("corp_auth_tv");
        dump(app, "auth");
        // the person check stops at its engine licence; the flow resumes where it hands the
        // person's data and the company model on to the legal-person submit
        CorpInfoModel model = (CorpInfoModel) app.current().getIntent().getSerializableExtra("ITT_MODEL");
        String head = base64(photo());
        // ITT_TYPE 2 plus the model selects the legal-person submit; the same base64 photo serves
        // as both the card head and the live head.
        open(app, new Intent().setClassName(ctx, AllMessageActivity.class.getName()).putExtra("ITT_TYPE", 2).putExtra("ITT_MODEL", model)
                .putExtra("name", "王明").putExtra("num", "110101199003074514").putExtra("cardhead", head).putExtra("livehead", head));
        app.tap("renzhengbtn");
        // The exitapp button only exists once the check result is shown.
        app.waitUntil(() -> app.find("exitapp") != null);
        dump(app, "legal person");
        // clearTop returns to the screen that exitapp's start targets, and that screen then shows
        // the amount field.
        clearTop(app, "exitapp");
        app.waitUntil(() -> app.find("money_money_et") != null);
        dump(app, "amount");
        app.type("money_money_et", "0.37");
        // The final model travels in the intent the next tap starts, so it is caught before the
        // host follows it.
        CorpInfoModel result = (CorpInfoModel) tapAndCatch(app, "money_next_tv").getSerializableExtra("ITT_MODEL");
        dump(app, "result");
        assertEquals("0000", result.returnCode);
        assertEquals("中国工商银行", result.bankName);
        assertEquals("王明", result.fullName);
    }

    @Test
    public void corpFormPersonFirstThenAmount() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        // nothing in the tree starts the form the first time: the calling app does
        open(app, new Intent().setClassName(ctx, CorpActivity.class.getName()));
        app.type("corp_corpname_et", "示例健康科技有限公司");
        app.type("corp_uscc_et", "91110101MA01ABCD2X");
        app.type("corp_occ_et", "MA01ABCD2");
        app.type("corp_bankaccount_et", "6222020200112233445");
        app.type("corp_accountname_et", "示例健康科技有限公司");
        // Unlike the first test, every bank field is typed, so no list dialog is involved.
        app.type("corp_bankname_et", "中国工商银行");
        app.type("corp_bankbranch_et", "北京东城支行");
        app.type("corp_bankcode_et", "102100000011");
        app.type("corp_banktype_et", "ICBC");
        app.tap("corp_license_im");
        // This time the camera entry of the popup is used; the answer is the same file URI.
        popupClick(app, "pop_corp_cam_ll");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        app.tap("corp_auth_tv");
        dump(app, "person check");
        String head = base64(photo());
        // ITT_TYPE 1 with no model runs a plain person check ahead of the company steps.
        open(app, new Intent().setClassName(ctx, AllMessageActivity.class.getName()).putExtra("ITT_TYPE", 1)
                .putExtra("name", "王明").putExtra("num", "110101199003074514").putExtra("cardhead", head).putExtra("livehead", head));
        app.tap("renzhengbtn");
        app.waitUntil(() -> app.find("exitapp") != null);
        dump(app, "person result");
        clearTop(app, "exitapp");
        // After returning to the form, corp_next_tv moves on to the amount screen.
        app.tap("corp_next_tv");
        app.waitUntil(() -> app.find("money_money_et") != null);
        app.type("money_money_et", "0.37");
        Intent end = tapAndCatch(app, "money_next_tv");
        dump(app, "result");
        // The end intent's action is the sdk_end_corp string, and the person's card number from
        // the check is carried through into the result model.
        assertEquals(ctx.getString(StringResources.sdk_end_corp), end.getAction());
        CorpInfoModel result = (CorpInfoModel) end.getSerializableExtra("ITT_MODEL");
        assertEquals("0000", result.returnCode);
        assertEquals("110101199003074514", result.cardNumber);
    }

    @Test
    public void amountCheckBranches() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        // blank amount: only the hint, nothing is sent
        open(app, money(ctx, "1001", legalPersonCode()));
        app.tap("money_next_tv");
        assertEquals("请输入打款金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(MoneyAuthActivity.class, app.current().getClass());
        // wrong amount: the server's refusal is shown and reported, the screen closes
        app.type("money_money_et", "0.36");
        // With 0.36 instead of the 0.37 that succeeds elsewhere, the server answers 1002 and the
        // screen reports that model.
        CorpInfoModel wrong = (CorpInfoModel) tapAndCatch(app, "money_next_tv").getSerializableExtra("ITT_MODEL");
        assertEquals("1002", wrong.returnCode);
        assertEquals("打款金额不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // a code the server does not know
        open(app, money(ctx, "1001", "000000000000"));
        app.type("money_money_et", "0.37");
        assertEquals("1003", ((CorpInfoModel) tapAndCatch(app, "money_next_tv").getSerializableExtra("ITT_MODEL")).returnCode);
    }

    @Test
    public void amountScreenEntryRules() {
        Application ctx = RuntimeEnvironment.getApplication();
        // without a code the screen closes at once
        assertEquals(true, org.robolectric.Robolectric.buildActivity(MoneyAuthActivity.class, money(ctx, "1001", null)).setup().get().isFinishing());
        // a person check pending review (1002) is reported at once as passed, and the amount can still be checked
        MoneyAuthActivity pending = org.robolectric.Robolectric.buildActivity(MoneyAuthActivity.class, money(ctx, "1002", "c")).setup().get();
        // getNextStartedActivity returns the report the screen started during setup.
        Intent early = shadowOf(pending).getNextStartedActivity();
        assertEquals(ctx.getString(StringResources.sdk_end_corp), early.getAction());
        assertEquals("1001", ((CorpInfoModel) early.getSerializableExtra("ITT_MODEL")).returnCode);
        assertEquals(false, pending.isFinishing());
        // any other status is preset as failed, reported on skip
        MoneyAuthActivity other = org.robolectric.Robolectric.buildActivity(MoneyAuthActivity.class, money(ctx, null, "c")).setup().get();
        // The button is looked up by its full resource name; clicking it skips the amount check.
        other.findViewById(other.getResources().getIdentifier("identity_money_next_tv", "id", other.getPackageName())).performClick();
        // A null status is preset as 0002, and that is the code sent when the check is skipped.
        assertEquals("0002", ((CorpInfoModel) shadowOf(other).getNextStartedActivity().getSerializableExtra("ITT_MODEL")).returnCode);
        assertEquals(true, other.isFinishing());
    }

    /**
     * Builds the amount screen's intent around a new model holding only the status and the code;
     * tests pass null for either one to reach the entry branches.
     */
    static Intent money(Application ctx, String authStatus, String code) {
        CorpInfoModel model = new CorpInfoModel();
        model.authStatus = authStatus;
        model.secondVerifyCode = code;
        return new Intent().setClassName(ctx, MoneyAuthActivity.class.getName()).putExtra("ITT_MODEL", model);
    }

    /** A legal-person check of the seed company, sent as the app sends it; its code carries the company to the amount check. */
    static String legalPersonCode() throws Exception {
        // Sends the same request the app would send for interface 50001, built from the seed
        // person and company.
        Application ctx = RuntimeEnvironment.getApplication();
        org.json.JSONObject msg = new org.json.JSONObject().put("verifyModel", "50001").put("fullName", "王明")
                .put("cardNumber", "110101199003074514").put("corpname", "示例健康科技有限公司").put("uscc", "91110101MA01ABCD2X");
        // The message JSON is URL-encoded and then encrypted with the fixed key given; the result
        // becomes the data field.
        String data = MediaSessionCompat.encryptDes(MediaSessionCompat.jsonUrlEncode(msg), "aGViY2E=");
        String macKey = ctx.getString(StringResources.interface_appMacKey);
        // The envelope adds the app id, interface code and code type, plus the MAC of the
        // encrypted data under appMacKey, in lower case.
        org.json.JSONObject req = new org.json.JSONObject().put("data", data).put("appId", ctx.getString(StringResources.interface_appID))
                .put("interfaceCode", "50001").put("codeType", "SHA256").put("license", "x")
                .put("macValue", com.tellafen.identity.util.SHA256.getHmacMd5Str(macKey, data).toLowerCase());
        // The request is posted form-encoded to interface_url_base; the reply is parsed with the
        // same MAC key, and its secondVerifyCode is returned.
        String reply = MediaSessionCompat.postForm(ctx.getString(StringResources.interface_url_base), MediaSessionCompat.jsonUrlEncode(req), "utf-8");
        return MediaSessionCompat.parseIdentityReply(macKey, reply).getString("secondVerifyCode");
    }

    public static AppDriver start() {
        // Four permissions are granted before launch so that no screen stops at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppDriver app = new AppDriver().launch();
        // The launch shows a consent button labelled 同意; it has to be tapped before the driver can
        // go on.
        app.tap("同意");
        return app;
    }

    /** The calling app starts one of the module's screens. */
    public static void open(AppDriver app, Intent intent) {
        // Starting from the current activity and then settling lets the new screen become current
        // before the caller continues.
        app.current().startActivity(intent);
        app.settle();
    }

    public static void popupClick(AppDriver app, String id) throws Exception {
        Activity a = app.current();
        // The current screen must have a public field named popupWindow; otherwise getField throws
        // NoSuchFieldException.
        android.widget.PopupWindow w = (android.widget.PopupWindow) a.getClass().getField("popupWindow").get(a);
        w.getContentView().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        app.settle();
    }

    public static void pick(AppDriver app, String item) {
        // Items are matched by their toString, so the label must equal the adapter's entry text
        // exactly.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list, i, i);
            }
        }
        app.settle();
    }

    /** Android's part for CLEAR_TOP|SINGLE_TOP: the screens above the target close and it gets the intent. */
    public static Intent clearTop(AppDriver app, String id) throws Exception {
        Activity top = app.current();
        // The button starts an activity for result; the intent is read from the record of that
        // start, not from the stack.
        top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName())).performClick();
        Intent next = shadowOf(app.current()).getNextStartedActivityForResult().intent;
        // Walks back from the newest entry to the most recent screen of the intent's target class;
        // for example, with three entries and the target at 0, at goes from 2 to 0 and the entries
        // at 1 and 2 are finished.
        List<Activity> open = ActivityCollector.activities;
        int at = open.size() - 1;
        while (!open.get(at).getClass().getName().equals(next.getComponent().getClassName())) {
            at--;
        }
        Activity target = open.get(at);
        for (Activity a : open.subList(at + 1, open.size())) {
            a.finish();
        }
        // onNewIntent is protected, so it is called through reflection, as the platform would
        // deliver the intent to the kept screen.
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(target, next);
        app.settle();
        return next;
    }


    /** Taps and waits for the screen the app starts next, before the host follows it. */
    public static Intent tapAndCatch(AppDriver app, String id) throws Exception {
        Activity top = app.current();
        top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName())).performClick();
        // Polls up to 100 times, advancing the main looper's clock 100 ms and sleeping 20 ms of
        // real time each round, so background replies can arrive; that is about 10 s of looper
        // time.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // peek leaves the record in place, unlike getNext.
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(top).peekNextStartedActivityForResult();
            if (r != null) {
                Intent started = r.intent;
                app.settle();
                return started;
            }
            Thread.sleep(20);
        }
        // Reached only if no start was seen after all 100 rounds.
        throw new AssertionError("nothing started");
    }

    public static String base64(File f) throws Exception {
        // NO_WRAP produces a single line with no newline breaks.
        return android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(f.toPath()), android.util.Base64.NO_WRAP);
    }

    public static File photo() throws Exception {
        // Each call writes a new temporary 400×300 JPEG filled with one colour at quality 90.
        File f = File.createTempFile("license", ".jpg");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    public static void dump(AppDriver app, String step) {
        // Prints the step name, the current screen's simple class name and the driver's visible
        // texts.
        System.out.println("== " + step + " [" + app.current().getClass().getSimpleName() + "] " + app.texts());
    }
}
