/*
 * Opens SetCallTimeActivity for a result, passing the whole event argument map as extra ocRecMap.
 * The activity is started with request code 600 from the activity in callTimeContract.
 * CallTimeResultHandler later returns the settings with RESULT_OK under infodata.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.CallTimeContract;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转呼叫时间
 */
public class OpenCallTimeHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while callTimeContract is null; the contract must be a CallTimeActivityHolder.
        CallTimeContract contract = MediaSessionCompat.callTimeContract;
        if(null != contract){
            CallTimeActivityHolder holder = (CallTimeActivityHolder) contract;
            SerializableMap ocRecMap = new SerializableMap();
            ocRecMap.setMap(arguments);
            Intent intent = new Intent(holder.activity, SetCallTimeActivity.class);
            intent.putExtra("ocRecMap",ocRecMap);
            // The result comes back to the holder activity's onActivityResult with request code
            // 600. No NEW_TASK flag is set, unlike the other launches here.
            holder.activity.startActivityForResult(intent, 600);
        }
    }
}
