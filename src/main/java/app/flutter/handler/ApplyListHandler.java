/*
 * Reacts to a FlutterBoost event by opening ApplyListActivity on the route /applyList, but only
 * when MediaSessionCompat.applyListListener is set; that listener must be a ConsultActivityHolder,
 * and its activity launches the screen.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;

import app.flutter.handler.contract.ApplyListListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

public class ApplyListHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ApplyListListener listener = MediaSessionCompat.applyListListener;
        if (listener != null) {
            // Only a ConsultActivityHolder is accepted here; any other registered implementation
            // fails the cast.
            ConsultActivityHolder holder = (ConsultActivityHolder) listener;
            Intent intent = new Intent(holder.activity, ApplyListActivity.class);
            intent.putExtra("url", "/applyList");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
