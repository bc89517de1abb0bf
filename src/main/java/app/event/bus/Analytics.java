/*
 * Singleton façade over the flutter_boost plugin singleton. It keeps no listener table of its own,
 * so registering the same name twice is handled entirely by the plugin.
 */
package app.event.bus;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 按名称注册 Flutter 页面发来的事件，并向 Flutter 发送事件，都经 flutter_boost 的事件通道。
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    /**
     * Always returns the one eagerly created instance, so every caller shares it.
     */
    public static Analytics getInstance() {
        return instance;
    }

    public void register(String name, FlutterBoostPlugin.EventListener handler) {
        FlutterBoostPlugin.singleton().addEventListener(name, handler);
    }

    public void sendEvent(String name, Map params) {
        FlutterBoostPlugin.singleton().sendEvent(name, params);
    }
}
