/*
 * Robolectric test of the patients tab for the doctor account, run against a StubServer on port
 * 18080. It checks the summary counts and a patient row, then checks that tapping the row and the
 * search box open their Flutter routes with the expected params.
 */
package app.clinic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallefen.ihdoctor.AppDriver;

import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PatientFragmentTest {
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
    public void totalsAndRowsOpenPatientPagesAndSearch() {
        AppDriver app = Tabs.login(Tabs.DOC, "Doc@1234");
        app.tap("rbtn_patient");
        assertTrue(app.texts().containsAll(Arrays.asList("患者总计 3", "本月新患者 2", "本周新患者 1",
                "（腰椎间盘突出）", "最近服务：视频问诊 | 2026-12-12")));
        // Each label and its count share one text, so the bare label must not appear as a text of
        // its own.
        assertFalse(app.texts().contains("患者总计"));
        Tabs.tapRow(app, "李四");
        assertEquals("/diagnosisTabList", Tabs.route(app));
        Map<String, Object> p = Tabs.params(app);
        assertEquals("p2", p.get("pid"));
        // The flags are checked as Integer 1 in the params map; a Long value would fail
        // assertEquals.
        assertEquals(1, p.get("isJianCha"));
        assertEquals(1, p.get("isChuFang"));
        app.back();
        app.tap("ll_serch");
        assertEquals("/patrientSearch", Tabs.route(app));
        assertEquals(1, Tabs.params(app).get("isChuFang"));
    }
}
