/*
 * Forwards each Flutter event map unchanged to the DataReadyContract registered in
 * MediaSessionCompat.dataReadyContract, and does nothing when none is set; the event name is not
 * consulted.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;

import app.flutter.handler.contract.DataReadyContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class DelegatingHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String event, Map map) {
        DataReadyContract listener = MediaSessionCompat.dataReadyContract;
        if (listener != null) {
            listener.onDataReady(map);
        }
    }
}
