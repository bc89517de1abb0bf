/*
 * Opens MainActivity from the activity in mainPageContract when Flutter sends the event. It does
 * not choose a tab or pass any event data.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.MainPageContract;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转主页面
 */
public class OpenMainHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while mainPageContract is null; any contract that is not a MainPageHolder throws
        // ClassCastException.
        MainPageContract contract = MediaSessionCompat.mainPageContract;
        if(null != contract){
            MainPageHolder holder = (MainPageHolder) contract;
            Intent intent = new Intent(holder.activity, MainActivity.class);
            // Only NEW_TASK is set, unlike LoginSuccessHandler, so existing activities in the task
            // are not cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
