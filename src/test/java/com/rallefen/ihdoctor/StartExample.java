package com.rallefen.ihdoctor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * Starts the app as Android does, with the server stand-in running, and plays the user's part from
 * the script named by -Dscript: one step a line.
 *
 *   tap ID_OR_TEXT          type ID_OR_TEXT TEXT      back            wait MILLIS
 *                           (a tap on an item's text in a list, grid, spinner or popup menu picks
 *                           that item; on a link's text in a text, follows the link; a view that
 *                           acts on touch is touched)
 *   longpress ID_OR_TEXT    hold ID MILLIS            (touch down, wait, touch up)
 *   scroll ID_OR_TEXT [up]  (a finger swipes the list that holds it by about a screen, down or up)
 *   answer ok|cancel [URI]  (to the newest activity started for a result outside the app; to a
 *                           photo request with an output, the camera writes the URI's file there)
 *   grant PERMISSION...     deny PERMISSION...        (the user allows or refuses what the app asks)
 *   open CLASS [KEY=VALUE]  (a calling app starts one of the app's activities with string extras)
 *   event NAME {json}       (a Flutter page sends an event)
 *   im SENDER {json}        (a user sends an IM custom message; the server keeps a system one)
 *   push LOCAL [DIR]        (a file or folder of this machine is copied into the device's storage)
 *   js NAME METHOD [ARG...] (the shown web page's script calls window.NAME.METHOD(ARG...))
 *
 * After each step it prints the visible texts and the events sent to Flutter since the last step,
 * and writes target/start/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        List<String> steps = script == null ? java.util.Collections.<String>emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        StubServer server = StubServer.start(18080);
        try {
            AppDriver app = new AppDriver().launch();
            show(app, 0, "start");
            int n = 0;
            for (String line : steps) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                step(app, server, line);
                if (app.current() == null) {
                    System.out.println("== " + ++n + ": " + line + "  -> the app has closed");
                    break;
                }
                show(app, ++n, line);
            }
        } finally {
            server.stop();
        }
    }

    private static void step(AppDriver app, StubServer server, String line) {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                app.tap(line.substring(4).trim());
                break;
            case "type":
                app.type(w[1], w.length > 2 ? w[2] : "");
                break;
            case "back":
                app.back();
                break;
            case "wait":
                app.waitFor(Long.parseLong(w[1]));
                break;
            case "answer":
                Intent data = w.length > 2 ? new Intent().setData(Uri.parse(w[2])) : null;
                app.answer("ok".equals(w[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                break;
            case "open":
                String[] parts = line.substring(5).trim().split("\\s+");
                Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    open.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
                }
                app.open(open);
                break;
            case "grant":
            case "deny":
                app.answerPermissions("grant".equals(w[0]), line.substring(w[0].length()).trim().split("\\s+"));
                break;
            case "longpress":
                app.longpress(line.substring(10).trim());
                break;
            case "hold":
                app.hold(w[1], Long.parseLong(w[2]));
                break;
            case "scroll":
                boolean up = line.endsWith(" up");
                app.scroll(up ? line.substring(7, line.length() - 3).trim() : line.substring(7).trim(), up);
                break;
            case "event":
                Map<?, ?> args = new Gson().fromJson(w.length > 2 ? w[2] : "{}", Map.class);
                com.idlefish.flutterboost.FlutterBoostPlugin.sendEventFromDart(w[1], (Map) wholeNumbers(args));
                app.settle();
                break;
            case "im":
                app.im(server, w[1], w.length > 2 ? w[2] : "{}");
                break;
            case "push":
                app.push(new File(w[1]), w.length > 2 ? w[2] : null);
                break;
            case "js":
                String[] call = line.split("\\s+");
                app.js(call[1], call[2], java.util.Arrays.copyOfRange(call, 3, call.length));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Dart sends whole numbers as int, JSON gives doubles. */
    private static Object wholeNumbers(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).intValue();
        }
        if (value instanceof Map) {
            Map<Object, Object> out = new java.util.HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(e.getKey(), wholeNumbers(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new java.util.ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(wholeNumbers(o));
            }
            return out;
        }
        return value;
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        File png = new File(String.format("target/start/%02d.png", n));
        app.snapshot(png);
        System.out.println("== " + n + ": " + step + "  [" + app.current().getClass().getSimpleName() + "] -> " + png);
        for (String t : app.texts()) {
            System.out.println("   " + t);
        }
        for (com.idlefish.flutterboost.FlutterBoostPlugin.Event e : com.idlefish.flutterboost.FlutterBoostPlugin.getSentEvents()) {
            System.out.println("   [flutter] " + e);
        }
        com.idlefish.flutterboost.FlutterBoostPlugin.clearSentEvents();
    }
}
