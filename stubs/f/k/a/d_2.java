// Stand-in for FlutterBoost (obfuscated name kept): plain, no engine; keeps the config the app builds.
package f.k.a;

import android.app.Activity;
import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

public class d_2 {
    /** Set once FlutterBoost has been set up. */
    public static boolean b;
    private static final d_2 instance = new d_2();

    public c_2 a_6;
    public i_2 a_7;
    public j_2 a_8;
    public Activity currentActivity;
    private boolean engineStarted;

    public static d_2 b() {
        return instance;
    }

    /** Starts the engine once: there is none, so only the lifecycle listener hears of it. */
    public void a() {
        if (engineStarted) {
            return;
        }
        engineStarted = true;
        BoostLifecycleListener listener = a_8 == null ? null : a_8.a;
        if (listener != null) {
            listener.beforeCreateEngine();
            listener.onEngineCreated();
            listener.onPluginsRegistered();
        }
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();
    }

    /** The config builder. */
    public static class b_2 {
        public BoostLifecycleListener a;
        /** Initial route. */
        public String a_5;
        /** When the engine starts: 0 at once, else with the first activity. */
        public int a_6;
        /** Debug flag. */
        public boolean a_7;
        public FlutterView.RenderMode a_8;
        public Application a_10;
        public INativeRouter router;

        public b_2(Application application, INativeRouter router) {
            this.a_10 = application;
            this.router = router;
        }
    }
}
