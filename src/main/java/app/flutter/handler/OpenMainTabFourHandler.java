/*
 * Opens MainActivity with tab extra 4 from the activity in mainTabFourContract when Flutter sends
 * the event. The event arguments are ignored.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.MainTabFourContract;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转主页四
 */
public class OpenMainTabFourHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while mainTabFourContract is null; the contract must be a MainTabActivityHolder.
        MainTabFourContract contract = MediaSessionCompat.mainTabFourContract;
        if(null != contract){
            MainTabActivityHolder holder = (MainTabActivityHolder) contract;
            Intent intent = new Intent(holder.activity, MainActivity.class);
            // The tab number is the only difference from OpenMainTabThreeHandler, which passes 3
            // the same way.
            intent.putExtra("tab",4);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
