/*
 * On a Flutter event, stores the event map on the registered activity and requests camera and
 * external storage permission, passing the outcome to CameraPermissionCallback. The listener in
 * MediaSessionCompat.activityContract must be a FlutterActivityHolder.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.permissions.RxPermissions;

import app.flutter.handler.contract.ActivityContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import io.reactivex.internal.functions.Functions;

import java.util.Map;

public class CameraPermissionHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ActivityContract listener = MediaSessionCompat.activityContract;
        if (listener != null) {
            FlutterActivityHolder holder = (FlutterActivityHolder) listener;
            // The map is stored before the request starts, so it is already in place whenever the
            // permission result arrives.
            holder.activity.cameraParams = map;
            new RxPermissions(holder.activity)
                    .request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new CameraPermissionCallback(holder), Functions.ON_ERROR_MISSING,
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
