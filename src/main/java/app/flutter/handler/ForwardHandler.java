/*
 * Passes each Flutter event map to the ResultContract registered in
 * MediaSessionCompat.resultContract, and does nothing when none is set; MainTabNavigator is one
 * such implementation.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.ResultContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

public class ForwardHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ResultContract listener = MediaSessionCompat.resultContract;
        if (listener != null) {
            listener.onResult(map);
        }
    }
}
