package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.ResultContract;
import f.k.a.f_2;

import java.util.Map;

/**
 * Passes the map unchanged to the registered ResultContract and does nothing without one.
 */
public class ForwardHandler implements f_2.d_2 {
    @Override
    public void a(String event, Map map) {
        ResultContract listener = MediaSessionCompat.resultContract;
        if (listener != null) {
            listener.onResult(map);
        }
    }
}
