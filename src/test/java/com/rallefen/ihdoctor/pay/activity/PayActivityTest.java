/*
 * Drives the doctor app in Robolectric against a local server on port 18080 to check the payment
 * screen for bill b1. The tests cover the fees and offers shown, how the chosen offer changes the
 * amount, the Alipay, WeChat and pay-code paths, and the upload prompt once the server reports the
 * order paid. Each test gets a fresh server from startServer, which also grants the home-tab
 * consult card. Each test then calls openBill, which logs in, opens the bill and stores the
 * AppDriver in the static driver field. tapRow and wechatAnswers read that field, so they act on
 * whatever openBill last stored.
 */
package com.rallefen.ihdoctor.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.clinic.fragment.Tabs;
import app.pay.ui.paycode.PayCodeFragment;
import stub.server.StubServer;

/** The consult bill b1 (order so1, due 30.00, offers 5 and 8) of 13800000001, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Replaced before every test and stopped after it, so an order marked paid in one test cannot
     * carry into the next.
     */
    private StubServer server;
    /**
     * Static and assigned only in openBill; the static helpers tapRow and wechatAnswers read it,
     * so every test calls openBill before using them.
     */
    private static AppDriver driver;

    // a fresh server for every test: paying an order changes its state for good
    @Before
    public void startServer() throws Exception {
        // Port 18080 is the one every test class in this suite binds, so stopServer must release
        // it after each test.
        server = StubServer.start(18080);
        // the home tab shows the consult card to an online-consult doctor (role 2)
        Tabs.grant(server, Tabs.DOC, new int[]{2, 20, 24, 25}, 13);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs in as 13800000001 and taps the consult card; the final cast assumes that tap lands
     * directly on PayActivity and throws ClassCastException otherwise.
     */
    private static PayActivity openBill() {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        // When login leaves some screen other than MainActivity in front, its 取消 button is tapped
        // to get past it; otherwise no tap is made.
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        app.tap("tv_consult_look");
        driver = app;
        return (PayActivity) app.current();
    }

    // A tap on a row's text reaches the row, as a finger would.
    private static void tapRow(String text) {
        // Walks up from the matching text view to the first clickable ancestor; if none up the
        // tree is clickable, the cast of a non-View parent fails.
        View v = driver.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // settle lets the work posted by the click run before the caller checks the screen.
        driver.settle();
    }

    /**
     * The WeChat app opens the result page; the SDK refuses the intent (not from WeChat), so its
     * answer is handed on from just behind that check.
     */
    private static void wechatAnswers(int errCode) {
        driver.current().startActivity(new Intent(driver.current(), WXPayEntryActivity.class));
        driver.settle();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        ((WXPayEntryActivity) driver.current()).onResp(resp);
        driver.settle();
    }

    @Test
    public void billShowsFeesAndOfferAndAppPayStaysUnpaid() {
        PayActivity pay = openBill();
        // The bill adds 20.00 consult and 10.00 advice to ¥30.00; the member offer of 8 leaves
        // ¥22.00 due.
        assertTrue(driver.texts().containsAll(Arrays.asList("选择支付方式", "图文问诊费用", "图文问诊", "x1", "20.00",
                "检查建议", "10.00", "¥30.00", "会员立减8元", "-¥8.00", "¥22.00", "医生代付", "扫码支付")));
        // Alipay is chosen and paid; the result toast arrives asynchronously, so the test waits
        // for 支付失败.
        driver.tap("layout_ali");
        driver.tap("btn_left");
        driver.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Switching to the new-patient offer gives 30.00 − 5.00 = 25.00, shown in realAmountView,
        // with -¥5.00 in disAmountView.
        driver.tap("layout_prefer");
        tapRow("新患者立减5元");
        driver.tap("tv_submit");
        assertEquals("¥25.00", pay.realAmountView.getText().toString());
        assertEquals("-¥5.00", pay.disAmountView.getText().toString());
        // The current toast is kept so the wait below ends on a new toast and not on the earlier
        // one with the same 支付失败 text.
        android.widget.Toast before = ShadowToast.getLatestToast();
        driver.tap("btn_left");
        driver.waitUntil(() -> ShadowToast.getLatestToast() != before);
        // the server took 25.00 with offer pr1 ("支付金额有误" otherwise); Alipay answers unpaid
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The Alipay path never creates progressDialog, and the pay screen stays in front.
        assertNull(pay.progressDialog);
        assertTrue(driver.current() == pay);
    }

    @Test
    public void payCodesAreDrawnAndPollingOffersUploadOncePaid() {
        openBill();
        // btn_right opens the pay-code screen; each code page draws its image asynchronously, so
        // the test waits tab by tab.
        driver.tap("btn_right");
        PayCodeActivity codes = (PayCodeActivity) driver.current();
        driver.waitUntil(() -> ((PayCodeFragment) codes.payItems.get(0)).codeView.getDrawable() != null);
        assertNotNull(((PayCodeFragment) codes.payItems.get(0)).codeView.getDrawable());
        // Selecting tab 1 makes the second code fragment load and draw its code.
        codes.tabLayout.getTabAt(1).select();
        driver.waitUntil(() -> ((PayCodeFragment) codes.payItems.get(1)).codeView.getDrawable() != null);
        assertNotNull(((PayCodeFragment) codes.payItems.get(1)).codeView.getDrawable());

        // While so1 is unpaid, about five and a half seconds of polling must leave the code screen
        // in place.
        driver.waitFor(5500);
        assertTrue(driver.current() == codes);
        // Once the server has so1 paid, polling shows the success toast and the upload prompt.
        server.markPaid("so1");
        driver.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())
                && driver.texts().contains("恭喜您付款成功，是否上传资料"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.texts().contains("恭喜您付款成功，是否上传资料"));
        // 上传资料 opens the Flutter screen with /medicalRecords as its url extra.
        driver.tap("上传资料");
        assertTrue(driver.current() instanceof FlutterMainActivity);
        assertEquals("/medicalRecords", driver.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void wechatResultMakesThePayScreenCheckTheStatus() {
        PayActivity pay = openBill();
        driver.tap("layout_wx");
        driver.tap("btn_left");
        // no WeChat app on this machine
        assertEquals("请下载安装最新版本的微信客户端", ShadowToast.getTextOfLatestToast());

        // An ERR_OK answer makes PayActivity ask the server for the order status and show
        // progressDialog while it waits.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // A dialog that exists but is hidden again marks the end of the status check.
        driver.waitUntil(() -> pay.progressDialog != null && !pay.progressDialog.isShowing());
        assertTrue(driver.current() == pay);
        // the waiting dialog came and went with the status check; the server still has the order unpaid
        assertTrue(pay.progressDialog != null && !pay.progressDialog.isShowing());
        assertTrue(!driver.texts().contains("恭喜您付款成功，是否上传资料"));

        // With so1 now paid, a second ERR_OK answer finds it paid and shows the upload prompt;
        // 暂不上传 then returns to MainActivity.
        server.markPaid("so1");
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        driver.waitUntil(() -> driver.texts().contains("恭喜您付款成功，是否上传资料"));
        assertTrue(driver.texts().contains("恭喜您付款成功，是否上传资料"));
        driver.tap("暂不上传");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void cancelledOrUnchosenPaymentsAskNoStatus() {
        PayActivity pay = openBill();
        // The count lets the check below prove that exactly one toast came from paying without a
        // chosen method.
        int toasts = ShadowToast.shownToastCount();
        driver.tap("btn_left");
        // A fixed 300 ms wait gives any status request time to show a second toast before
        // counting.
        driver.waitFor(300);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // A cancelled WeChat answer toasts 支付失败 without creating progressDialog, so no status
        // check is made.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(pay.progressDialog);

        // confirming the offers without a pick keeps the bill's offer
        driver.tap("layout_prefer");
        driver.tap("tv_submit");
        assertEquals("¥22.00", pay.realAmountView.getText().toString());
        driver.tap("layout_prefer");
        // 不使用 drops every offer, so the full 30.00 becomes due.
        tapRow("不使用");
        driver.tap("tv_submit");
        assertEquals("¥30.00", pay.realAmountView.getText().toString());
        // Paying the full 30.00 through Alipay also ends with 支付失败.
        driver.tap("layout_ali");
        android.widget.Toast before = ShadowToast.getLatestToast();
        driver.tap("btn_left");
        driver.waitUntil(() -> ShadowToast.getLatestToast() != before);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
