// Stand-in for FlutterBoostPlugin, the event channel between native code and Dart: no Dart here.
// Handlers register by name; the static hooks at the end play the Dart side for the start example
// and tests, and every event sent to Dart is recorded.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterBoostPlugin {
    private static final FlutterBoostPlugin instance = new FlutterBoostPlugin();
    private static final List<Event> sentEvents = new CopyOnWriteArrayList<>();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    /** A handler of one named event from Dart. */
    public interface EventListener {
        void onEvent(String name, Map args);
    }

    /** One event sent from native code to Dart. */
    public static class Event {
        public final String name;
        public final Map args;

        Event(String name, Map args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + " " + args;
        }
    }

    public static FlutterBoostPlugin singleton() {
        return instance;
    }

    public synchronized void addEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    /** Sends an event to Dart: recorded only. */
    public void sendEvent(String name, Map args) {
        sentEvents.add(new Event(name, args == null ? null : new HashMap(args)));
    }

    /**
     * Test hook: Dart sends the event name with args; every handler registered under that name
     * gets it on the main thread (at once when called there). Returns how many handlers there are.
     */
    public static int sendEventFromDart(final String name, final Map args) {
        final List<EventListener> handlers;
        synchronized (instance) {
            List<EventListener> list = instance.listeners.get(name);
            handlers = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (EventListener handler : handlers) {
                    handler.onEvent(name, args);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        return handlers.size();
    }

    /** Test hook: every event sent to Dart so far, oldest first. */
    public static List<Event> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }

    public static void clearSentEvents() {
        sentEvents.clear();
    }

    /** Test hook: a Flutter page opens a url through the app's native router. */
    public static void openPageFromDart(String url, Map<String, Object> params, int requestCode) {
        f.k.a.d_2 boost = f.k.a.d_2.b();
        f.k.a.e_2 platform = (f.k.a.e_2) boost.a_8;
        Context context = boost.currentActivity != null ? boost.currentActivity : platform.a.a_10;
        platform.a.router.openContainer(context, url, params, requestCode, new HashMap<String, Object>());
    }

    /**
     * Test hook: the Flutter page in front closes; with a result the container returns RESULT_OK.
     * Returns false when no container is open.
     */
    public static boolean closeCurrentFromDart(Map<String, Object> result) {
        Activity container = BoostFlutterActivity.topContainer();
        if (container == null) {
            return false;
        }
        ((BoostFlutterActivity) container).finishContainer(result);
        return true;
    }
}
