/*
 * Robolectric tests for the reviewer account, which lands on the prescriptions tab right after
 * login. The pending list shows first, and the processed tab lists other prescriptions and opens
 * one in WebBrowserPrescActivity. After the activity is recreated, the pending list stays
 * selected.
 */
package app.clinic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The reviewer (role 26) sees only the prescriptions tab. */
@RunWith(RobolectricTestRunner.class)
public class RecipeMainFragmentTest {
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
    public void pendingAndProcessedListsOpenThePrescription() {
        AppDriver app = Tabs.login("13800000002", "Rev@1234");
        assertTrue(app.texts().contains("待处理"));
        assertTrue(app.texts().contains("塞来昔布胶囊"));
        // Items from the processed list must not show in the pending one.
        assertFalse(app.texts().contains("独活"));
        Tabs.tapRow(app, "已处理");
        assertTrue(app.texts().contains("痹症"));
        Tabs.tapRow(app, "痹症");
        assertTrue(app.current() instanceof WebBrowserPrescActivity);
        assertEquals("rx2", app.current().getIntent().getStringExtra("extra.presid"));
    }

    @Test
    public void pendingListStaysPendingWhenTheScreenIsRecreated() {
        AppDriver app = Tabs.login("13800000002", "Rev@1234");
        app.current().recreate();
        app.settle();
        // Recreation brings the post-login dialog back, so it is dismissed again and the reload
        // awaited before the list is checked.
        app.tap("取消");
        app.waitForRequests();
        assertTrue(app.texts().contains("塞来昔布胶囊"));
        assertFalse(app.texts().contains("独活"));
    }
}
