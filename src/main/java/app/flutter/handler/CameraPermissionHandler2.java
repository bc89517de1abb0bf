/*
 * Handles a Flutter Boost event by storing its arguments as materialParams on the activity held by
 * the shared uploadBlzlHolderContract. It then requests camera and external-storage write
 * permissions on that activity. The grant result goes to a GalleryPermissionListener built from
 * the same holder.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.UploadBlzlHolderContract;
import app.flutter.handler.page.GalleryPermissionListener;
import app.flutter.handler.page.UploadBlzlHolder;

import com.luck.picture.lib.permissions.RxPermissions;

import f.p.a.k.util.Logger;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import io.reactivex.internal.functions.Functions;

import java.util.Map;

/**
 * 申请拍照与存储权限
 */
public class CameraPermissionHandler2 implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while uploadBlzlHolderContract is null; the contract must be an UploadBlzlHolder.
        UploadBlzlHolderContract contract = MediaSessionCompat.uploadBlzlHolderContract;
        if(null != contract){
            UploadBlzlHolder holder = (UploadBlzlHolder) contract;
            Logger.logError(arguments.toString());
            // Stored before the request, so the parameters are already on the activity when the
            // asynchronous permission result arrives.
            holder.activity.materialParams = arguments;
            new RxPermissions(holder.activity).request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new GalleryPermissionListener(holder), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
