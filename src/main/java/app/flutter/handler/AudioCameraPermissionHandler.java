/*
 * Handles a Flutter Boost event by asking for audio-recording and camera permissions on the
 * activity held in the shared flutterJumpContract. The grant result goes to a
 * VideoCallPermissionListener, which receives both the holder and the event's argument map.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.FlutterJumpContract;
import app.flutter.handler.page.UploadBlzlActivityHolder;
import app.flutter.handler.page.VideoCallPermissionListener;

import com.luck.picture.lib.permissions.RxPermissions;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import io.reactivex.internal.functions.Functions;

import java.util.Map;

/**
 * 申请语音和照相权限
 */
public class AudioCameraPermissionHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while flutterJumpContract is null; the contract must be an UploadBlzlActivityHolder.
        FlutterJumpContract contract = MediaSessionCompat.flutterJumpContract;
        if(null != contract){
            UploadBlzlActivityHolder holder = (UploadBlzlActivityHolder) contract;
            // Both permissions are requested in one call. Errors in the stream go to RxJava's
            // missing-error handler rather than to the listener.
            new RxPermissions(holder.activity).request("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                    .subscribe(new VideoCallPermissionListener(holder, arguments), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
