/*
 * Opens AdministrationActivity from the Flutter host activity held in administrationContract when
 * Flutter sends the event. The event arguments are ignored.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.AdministrationContract;
import com.rallefen.ihdoctor.flutter.activity.AdministrationActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转管理页面
 */
public class OpenAdministrationHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while administrationContract is null; the contract must be an AdministrationActivityHolder.
        AdministrationContract contract = MediaSessionCompat.administrationContract;
        if(null != contract){
            AdministrationActivityHolder holder = (AdministrationActivityHolder) contract;
            Intent intent = new Intent(holder.activity, AdministrationActivity.class);
            // The url extra holds the fixed route /administrationPage; nothing from the Flutter
            // event is forwarded.
            intent.putExtra("url", "/administrationPage");
            // The launch uses NEW_TASK and no result is requested.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
