/*
 * Sends the decoction dictionary to Flutter. The rows that queryTableRows returns for
 * T_HA_DIC_DECOCT are read through the flutterPresenter of the RecordActivityHolder's activity in
 * MediaSessionCompat.getJianFaHolder, then sent unchanged as the sendJianFa event under jianFa.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.RecordActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 煎法字典发送给 Flutter
 */
public class GetJianFaHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while getJianFaHolder is null; the contract must be a RecordActivityHolder.
        Object contract = MediaSessionCompat.getJianFaHolder;
        if (null != contract) {
            ArrayList<Map<String, Object>> list = ((RecordActivityHolder) contract).activity.flutterPresenter.queryTableRows("T_HA_DIC_DECOCT");
            HashMap<String, Object> params = new HashMap<>();
            params.put("jianFa", list);
            // The reply is a new event on the plugin singleton, not a return value to the event
            // that triggered it.
            FlutterBoostPlugin.singleton().sendEvent("sendJianFa", params);
        }
    }
}
