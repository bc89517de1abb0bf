package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;

import app.flutter.handler.contract.DataReadyContract;
import f.k.a.f_2;

/**
 * Hands the map to the registered DataReadyContract, if any.
 */
public class DelegatingHandler implements f_2.d_2 {

    @Override
    public void a(String event, Map map) {
        DataReadyContract listener = MediaSessionCompat.dataReadyContract;
        if (listener != null) {
            listener.onDataReady(map);
        }
    }
}
