/*
 * Implements the engine start-up callbacks of d_2.BoostLifecycleListener by passing each
 * callback's name to Logger.traceEvent; nothing else happens in them.
 */
package app;

import android.content.Context;

import f.k.a.d_2;
import f.p.a.k.util.Logger;

/**
 * Flutter 引擎启动过程的回调，只记日志。
 */
public class FlutterLifecycleListener implements d_2.BoostLifecycleListener {
    public final Context context;

    public FlutterLifecycleListener(Context context) {
        this.context = context;
    }

    @Override
    public void beforeCreateEngine() {
        Logger.traceEvent("beforeCreateEngine");
    }

    @Override
    public void onEngineCreated() {
        Logger.traceEvent("onEngineCreated");
    }

    @Override
    public void onPluginsRegistered() {
        Logger.traceEvent("onPluginsRegistered");
    }
}
