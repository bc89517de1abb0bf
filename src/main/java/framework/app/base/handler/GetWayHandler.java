/*
 * Sends the taking-method dictionary to Flutter. The rows that queryTableRows returns for
 * T_HA_DIC_TAKE_WAY are read through the flutterPresenter of the PatientActivityHolder's activity
 * in MediaSessionCompat.getWayHolder, then sent unchanged as the sendWay event under way.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.PatientActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服用方法字典发送给 Flutter
 */
public class GetWayHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while getWayHolder is null; the contract must be a PatientActivityHolder.
        Object contract = MediaSessionCompat.getWayHolder;
        if (null != contract) {
            ArrayList<Map<String, Object>> list = ((PatientActivityHolder) contract).activity.flutterPresenter.queryTableRows("T_HA_DIC_TAKE_WAY");
            HashMap<String, Object> params = new HashMap<>();
            params.put("way", list);
            // Flutter must listen for sendWay to receive it, and an empty row list is sent as
            // well.
            FlutterBoostPlugin.singleton().sendEvent("sendWay", params);
        }
    }
}
