/*
 * On a Flutter event, asks the MainActivity held by the registered MainActivity.Holder to check
 * for a new version, passing true; the event map is not read.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.main.activity.MainActivity;

import java.util.Map;

import app.flutter.handler.contract.MainRefreshListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class MainRefreshHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        MainRefreshListener listener = MediaSessionCompat.mainRefreshListener;
        if (listener != null) {
            MainActivity activity = ((MainActivity.Holder) listener).activity;
            activity.checkNewVersion(true);
        }
    }
}
