package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.DiagnoseListener;
import f.k.a.f_2;

/**
 * Sends the spine diagnosis dictionary back as sendJiZhuDiagnose under "diagnose". The list may be
 * empty, but a null list throws at size().
 */
public class DiagnoseHandler implements f_2.d_2 {
    @Override
    public void a(String event, Map map) {
        DiagnoseListener listener = MediaSessionCompat.diagnoseListener;
        if (listener != null) {
            ArrayList<Map<String, Object>> list = ((MediaCallbackFjord) listener).activity.flutterPresenter
                    .querySpineDiagnoses();
            Logger.traceEvent("getJiZhuDiagnose:" + list.size());
            HashMap result = new HashMap<>();
            result.put("diagnose", list);
            f_2.c().b("sendJiZhuDiagnose", result);
        }
    }
}
