package app.event.bus;

import f.k.a.f_2;

import java.util.Map;

/**
 * 按名称注册 Flutter 页面发来的事件，并向 Flutter 发送事件，都经 flutter_boost 的事件通道。
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public static Analytics c() {
        return instance;
    }

    public void register(String name, f_2.d_2 handler) {
        f_2.c().addEventListener(name, handler);
    }

    public void sendEvent(String name, Map params) {
        f_2.c().b(name, params);
    }

    public void b(String name, Map params) {
        sendEvent(name, params);
    }
}
