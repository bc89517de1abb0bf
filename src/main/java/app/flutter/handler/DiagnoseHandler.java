/*
 * Answers a Flutter request with the list from querySpineDiagnoses, run on the presenter of the
 * registered MediaCallbackFjord's activity, and sends it back under the key diagnose.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.DiagnoseListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class DiagnoseHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        DiagnoseListener listener = MediaSessionCompat.diagnoseListener;
        if (listener != null) {
            ArrayList<Map<String, Object>> list = ((MediaCallbackFjord) listener).activity.flutterPresenter
                    .querySpineDiagnoses();
            Logger.traceEvent("getJiZhuDiagnose:" + list.size());
            HashMap result = new HashMap<>();
            result.put("diagnose", list);
            // The reply goes out as a separate sendJiZhuDiagnose event, not as a return value, so
            // the Flutter side must listen for that event to receive it.
            FlutterBoostPlugin.singleton().sendEvent("sendJiZhuDiagnose", result);
        }
    }
}
