/*
 * Lifecycle callbacks that track only the resumed activity. Between a pause and the next resume,
 * currentActivity is null.
 */
package app.im.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记下当前在前台的页面。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Mutable static field that must be registered with the Application to receive callbacks.
     */
    public static ActivityTracker instance = new ActivityTracker();
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The most recently resumed activity replaces the previous one.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing only on a match keeps a newer activity that resumed first from being wiped.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
