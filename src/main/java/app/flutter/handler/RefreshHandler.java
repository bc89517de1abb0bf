package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;

import app.flutter.handler.contract.CancelContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

/**
 * Forwards to the registered CancelContract's onCancel. The map is ignored.
 */
public class RefreshHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        CancelContract listener = MediaSessionCompat.cancelContract;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
