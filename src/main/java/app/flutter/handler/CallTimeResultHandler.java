/*
 * Returns the call-time settings sent from Flutter. The event arguments are wrapped in a
 * SerializableMap and put on a result intent under "infodata". The activity held by the shared
 * callTimeResultContract then gets RESULT_OK and is closed.
 */
package app.flutter.handler;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.CallTimeResultContract;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;

import f.p.a.k.util.Logger;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 返回呼叫时间设置结果
 */
public class CallTimeResultHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while callTimeResultContract is null; the contract must be a
        // SetCallTimeActivity.ResultListener.
        CallTimeResultContract contract = MediaSessionCompat.callTimeResultContract;
        if(null != contract){
            SetCallTimeActivity.ResultListener listener = (SetCallTimeActivity.ResultListener) contract;
            Logger.logError(arguments.toString());
            SerializableMap infoData = new SerializableMap();
            infoData.setMap(arguments);
            Intent intent = new Intent();
            intent.putExtra("infodata", infoData);
            // setResult must come before finish for the caller to receive RESULT_OK with this
            // intent. OpenCallTimeHandler starts SetCallTimeActivity for a result with request
            // code 600.
            listener.activity.setResult(Activity.RESULT_OK, intent);
            listener.activity.finish();
        }
    }
}
