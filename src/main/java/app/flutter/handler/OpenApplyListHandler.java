/*
 * Opens ApplyListActivity from the Flutter host activity held in applyListContract when Flutter
 * sends the event. The event arguments are ignored.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.ApplyListContract;
import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转申请列表页面
 */
public class OpenApplyListHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while applyListContract is null; the contract must be an ApplyListActivityHolder.
        ApplyListContract contract = MediaSessionCompat.applyListContract;
        if(null != contract){
            ApplyListActivityHolder holder = (ApplyListActivityHolder) contract;
            Intent intent = new Intent(holder.activity, ApplyListActivity.class);
            // The url extra holds the fixed route /applyList; nothing from the Flutter event is
            // forwarded.
            intent.putExtra("url", "/applyList");
            // The launch uses NEW_TASK and no result is requested.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
