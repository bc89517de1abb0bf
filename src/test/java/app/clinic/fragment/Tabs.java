package app.clinic.fragment;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihdoctor.AppDriver;

import java.lang.reflect.Field;
import java.util.Map;

import stub.server.StubServer;

/**
 * For the tab tests: logs in from the launcher as the user does, taps list rows as a finger does,
 * reads the Flutter route the app opened, and sets up the server stand-in's data a case needs.
 */
public final class Tabs {
    public static final String DOC = "13800000001";

    static AppDriver login(String phone, String password) {
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", phone);
        app.type("et_pwd_login", password);
        app.tap("btn_login");
        app.tap("取消");
        app.waitForRequests();
        return app;
    }

    /** A finger on a row's text lands on the nearest clickable view around it. */
    static void tapRow(AppDriver app, String text) {
        View v = app.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    static String route(AppDriver app) {
        return app.current().getIntent().getStringExtra("url");
    }

    static Map<String, Object> params(AppDriver app) {
        return ((BoostFlutterActivity.SerializableMap) app.current().getIntent().getSerializableExtra("params")).a;
    }

    static JsonObject db(StubServer server) {
        try {
            Field f = StubServer.class.getDeclaredField("db");
            f.setAccessible(true);
            return (JsonObject) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject doctor(StubServer server, String phone) {
        for (JsonElement e : db(server).getAsJsonArray("doctors")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sets a doctor's roles and services (service ids with status 1). */
    public static void grant(StubServer server, String phone, int[] roles, int... services) {
        StringBuilder r = new StringBuilder("[");
        for (int id : roles) {
            r.append(r.length() > 1 ? "," : "").append("{\"doctorroleId\":").append(id).append('}');
        }
        StringBuilder s = new StringBuilder("[");
        for (int id : services) {
            s.append(s.length() > 1 ? "," : "").append("{\"serviceId\":").append(id).append(",\"status\":1}");
        }
        JsonObject doc = doctor(server, phone);
        doc.add("docRoles", JsonParser.parseString(r + "]"));
        doc.add("services", JsonParser.parseString(s + "]"));
    }
}
