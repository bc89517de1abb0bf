/*
 * Opens MainActivity with tab extra 3 from the activity in mainTabThreeContract when Flutter sends
 * the event. The event arguments are ignored.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.MainTabThreeContract;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转主页第 3 个标签
 */
public class OpenMainTabThreeHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while mainTabThreeContract is null; the contract must be a MainTabThreeHolder.
        MainTabThreeContract contract = MediaSessionCompat.mainTabThreeContract;
        if(null != contract){
            MainTabThreeHolder holder = (MainTabThreeHolder) contract;
            Intent intent = new Intent(holder.activity, MainActivity.class);
            // The tab number is the only difference from OpenMainTabFourHandler, which passes 4
            // the same way.
            intent.putExtra("tab",3);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
