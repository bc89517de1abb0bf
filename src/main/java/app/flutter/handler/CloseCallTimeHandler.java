/*
 * Closes SetCallTimeActivity when Flutter sends the matching event, by finishing the activity held
 * in the shared closeCallTimeContract.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.CloseCallTimeContract;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 关闭呼叫时间
 */
public class CloseCallTimeHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while closeCallTimeContract is null.
        CloseCallTimeContract contract = MediaSessionCompat.closeCallTimeContract;
        // The contract must be a SetCallTimeActivity.CloseListener. No result is set, so the
        // caller gets Android's default canceled result.
        if(null != contract){
            ((SetCallTimeActivity.CloseListener) contract).activity.finish();
        }
    }
}
