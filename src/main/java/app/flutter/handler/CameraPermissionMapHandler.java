package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.UploadBlzlPermissionContract;
import app.flutter.handler.page.FolderPermissionListener;
import app.flutter.handler.page.UploadBlzlPermissionHolder;

import com.luck.picture.lib.permissions.RxPermissions;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import io.reactivex.internal.functions.Functions;

import java.util.Map;

/**
 * 获取拍照权限
 */
public class CameraPermissionMapHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while uploadBlzlPermissionContract is null; the contract must be an UploadBlzlPermissionHolder.
        UploadBlzlPermissionContract contract = MediaSessionCompat.uploadBlzlPermissionContract;
        if(null != contract){
            UploadBlzlPermissionHolder holder = (UploadBlzlPermissionHolder) contract;
            // Stored as fileParams before the request, so they are set when the asynchronous
            // result arrives.
            holder.activity.fileParams = arguments;
            // Errors go to ON_ERROR_MISSING; the other callbacks do nothing.
            new RxPermissions(holder.activity).request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new FolderPermissionListener(holder), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
