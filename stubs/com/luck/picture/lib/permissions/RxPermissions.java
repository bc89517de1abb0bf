// Working replacement for the picture selector's RxPermissions: asks Android for permissions and emits true when all are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (allGranted(activity, permissions)) {
            return Observable.just(true);
        }
        // Unlike RxPermissions, whose request asks only once the Observable is subscribed, this
        // asks the system at once. The ReplaySubject keeps the answer for a subscriber that comes
        // later.
        ReplaySubject<Boolean> subject = ReplaySubject.create();
        if (activity instanceof FragmentActivity) {
            // the answer comes back through a headless fragment's onRequestPermissionsResult
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.subject = subject;
            fragment.permissions = permissions;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } else {
            // a plain activity is paused by the permission dialog: read the answer when it resumes
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            activity.getApplication().registerActivityLifecycleCallbacks(new ResumeWatcher(subject, permissions));
        }
        return subject.take(1);
    }

    static boolean allGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class PermissionsFragment extends Fragment {
        ReplaySubject<Boolean> subject;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
        private final ReplaySubject<Boolean> subject;
        private final String[] permissions;

        ResumeWatcher(ReplaySubject<Boolean> subject, String[] permissions) {
            this.subject = subject;
            this.permissions = permissions;
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            if (resumed == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                subject.onNext(allGranted(activity, permissions));
                subject.onComplete();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}
