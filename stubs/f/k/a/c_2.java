// Stand-in for flutter_boost's activity lifecycle callbacks (obfuscated name kept): starts the
// (absent) engine on the first activity and tracks the activity in front.
package f.k.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class c_2 implements Application.ActivityLifecycleCallbacks {
    private final d_2 boost;

    public c_2(d_2 boost) {
        this.boost = boost;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        boost.a();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boost.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (boost.currentActivity == activity) {
            boost.currentActivity = null;
        }
    }
}
