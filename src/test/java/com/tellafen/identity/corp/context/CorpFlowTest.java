package com.tellafen.identity.corp.context;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.rallefen.ihdoctor.AppDriver;
import com.tellafen.identity.AllMessageActivity;
import com.tellafen.identity.IdentityActivity;
import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.util.ActivityCollector;

import java.io.File;
import java.io.FileOutputStream;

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
        AppDriver app = start();
        // a calling app starts the company verification
        open(app, new Intent().setClassName(ctx, IdentityActivity.class.getName())
                .putExtra("ITT_VERIFY_TYPE", ctx.getString(StringResources.identity_corp_verify_brc)));
        dump(app, "entry");
        app.type("corp_corpname_et", "示例健康科技有限公司");
        app.type("corp_uscc_et", "91110101MA01ABCD2X");
        app.type("corp_occ_et", "MA01ABCD2");
        app.type("corp_bankaccount_et", "6222-0202");
        app.type("corp_accountname_et", "示例健康科技有限公司");
        app.tap("corp_license_im");
        popupClick(app, "pop_corp_pic_ll");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        dump(app, "licence");
        app.tap("corp_banktype_tv");
        app.waitFor(1500);
        dump(app, "bank list");
        pick(app, "中国工商银行");
        dump(app, "bank picked");
        app.tap("corp_auth_tv");
        dump(app, "malformed account");
        app.type("corp_bankaccount_et", "6222020200112233445");
        app.tap("corp_auth_tv");
        dump(app, "auth");
        // the person check stops at its engine licence; the flow resumes where it hands the
        // person's data and the company model on to the legal-person submit
        CorpInfoModel model = (CorpInfoModel) app.current().getIntent().getSerializableExtra("ITT_MODEL");
        String head = base64(photo());
        open(app, new Intent().setClassName(ctx, AllMessageActivity.class.getName()).putExtra("ITT_TYPE", 2).putExtra("ITT_MODEL", model)
                .putExtra("name", "王明").putExtra("num", "110101199003074514").putExtra("cardhead", head).putExtra("livehead", head));
        app.tap("renzhengbtn");
        app.waitFor(2000);
        uncover(app);
        dump(app, "legal person");
        clearTop(app, "exitapp");
        app.waitFor(500);
        dump(app, "amount");
        app.type("money_money_et", "0.37");
        app.tap("money_next_tv");
        app.waitFor(2000);
        dump(app, "result");
    }

    @Test
    public void corpFormPersonFirstThenAmount() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        // nothing in the tree starts the form the first time: the calling app does
        open(app, new Intent().setClassName(ctx, CorpActivity.class.getName()));
        dump(app, "corp form");
        app.type("corp_corpname_et", "示例健康科技有限公司");
        app.type("corp_uscc_et", "91110101MA01ABCD2X");
        app.type("corp_occ_et", "MA01ABCD2");
        app.type("corp_bankaccount_et", "6222020200112233445");
        app.type("corp_accountname_et", "示例健康科技有限公司");
        app.type("corp_bankname_et", "中国工商银行");
        app.type("corp_bankbranch_et", "北京东城支行");
        app.type("corp_bankcode_et", "102100000011");
        app.type("corp_banktype_et", "ICBC");
        app.tap("corp_license_im");
        popupClick(app, "pop_corp_pic_ll");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        dump(app, "filled");
        app.tap("corp_auth_tv");
        dump(app, "person check");
        String head = base64(photo());
        open(app, new Intent().setClassName(ctx, AllMessageActivity.class.getName()).putExtra("ITT_TYPE", 1)
                .putExtra("name", "王明").putExtra("num", "110101199003074514").putExtra("cardhead", head).putExtra("livehead", head));
        app.tap("renzhengbtn");
        app.waitFor(2000);
        uncover(app);
        dump(app, "person result");
        clearTop(app, "exitapp");
        dump(app, "back on form");
        app.tap("corp_next_tv");
        app.waitFor(2000);
        dump(app, "submitted");
        app.type("money_money_et", "0.37");
        app.tap("money_next_tv");
        app.waitFor(2000);
        dump(app, "result");
    }

    static AppDriver start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        return app;
    }

    /** The calling app starts one of the module's screens. */
    static void open(AppDriver app, Intent intent) {
        app.current().startActivity(intent);
        app.settle();
    }

    static void popupClick(AppDriver app, String id) {
        Activity a = app.current();
        android.widget.PopupWindow w = a instanceof CorpAuthActivity ? ((CorpAuthActivity) a).popupWindow : ((CorpActivity) a).popupWindow;
        w.getContentView().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        app.settle();
    }

    static void pick(AppDriver app, String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list, i, i);
            }
        }
        app.settle();
    }

    /** Android's part for CLEAR_TOP|SINGLE_TOP: the screens above the target close and it gets the intent. */
    static void clearTop(AppDriver app, String id) throws Exception {
        Activity top = app.current();
        top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName())).performClick();
        Intent next = shadowOf(app.current()).getNextStartedActivity();
        Activity target = null;
        System.out.println("collector " + ActivityCollector.activities + " next " + next);
        for (Activity a : ActivityCollector.activities) {
            if (target != null) {
                a.finish();
            } else if (a.getClass().getName().equals(next.getComponent().getClassName())) {
                target = a;
            }
        }
        app.settle();
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(target, next);
        app.settle();
        uncover(app);
    }

    /** A dialog left open by a screen that is covered or gone is not what the user sees. */
    static void uncover(AppDriver app) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() != app.current()) {
            d.dismiss();
        }
    }

    static String base64(File f) throws Exception {
        return android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(f.toPath()), android.util.Base64.NO_WRAP);
    }

    static File photo() throws Exception {
        File f = File.createTempFile("license", ".jpg");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static void dump(AppDriver app, String step) {
        System.out.println("== " + step + " [" + app.current().getClass().getSimpleName() + "] " + app.texts());
    }
}
