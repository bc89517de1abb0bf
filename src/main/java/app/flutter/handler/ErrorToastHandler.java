package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import java.util.Map;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.ErrorListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

/**
 * Passes an error title and detail to saveErrorLog. Either key may be missing and then becomes an empty
 * string. The listener must be a MediaCallbackHarbor.
 */
public class ErrorToastHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ErrorListener listener = MediaSessionCompat.errorListener;
        if (listener != null) {
            MediaCallbackHarbor holder = (MediaCallbackHarbor) listener;
            Object errTitle = map.get("errTitle");
            String detail = "";
            String title;
            if (errTitle == null) {
                title = "";
            } else {
                title = map.get("errTitle").toString();
            }
            if (map.get("errDetail") != null) {
                detail = map.get("errDetail").toString();
            }
            Logger.traceEvent(title + "," + detail);
            FlutterMainActivity activity = holder.activity;
            MediaSessionCompat.saveErrorLog(activity, title, detail);
        }
    }
}
