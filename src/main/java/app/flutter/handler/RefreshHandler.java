package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;

import app.flutter.handler.contract.CancelContract;
import f.k.a.f_2;

/**
 * Forwards to the registered CancelContract's onCancel. The map is ignored.
 */
public class RefreshHandler implements f_2.d_2 {
    @Override
    public void a(String event, Map map) {
        CancelContract listener = MediaSessionCompat.cancelContract;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
