/*
 * Sends the type-1 dosing frequencies to Flutter. They are queried through the flutterPresenter of
 * the WechatActivityHolder's activity in MediaSessionCompat.getFrequencyHolder, and each
 * FrequencyDataItem becomes a map keyed TREATE_RATE_NAME, TREATE_RATE_ID and FREQUENCY. The list
 * goes out as the sendFrequency event under frequency.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.dao.bean.FrequencyDataItem;

import app.flutter.handler.WechatActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用药频次（类型 1，getPinCi 为类型 2）发送给 Flutter
 */
public class GetFrequencyHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while getFrequencyHolder is null; the contract must be a WechatActivityHolder.
        Object contract = MediaSessionCompat.getFrequencyHolder;
        if (null != contract) {
            ArrayList<FrequencyDataItem> list = ((WechatActivityHolder) contract).activity.flutterPresenter.queryFrequencyItems(1);
            // Keeps the query order; an empty result still sends sendFrequency, with an empty
            // list.
            ArrayList frequencyList = new ArrayList();
            for (FrequencyDataItem item : list) {
                Map map = new HashMap();
                map.put("TREATE_RATE_NAME", item.getName());
                map.put("TREATE_RATE_ID", item.getId());
                map.put("FREQUENCY", item.getFrequency());
                frequencyList.add(map);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("frequency", frequencyList);
            // The answer is a separate event on the plugin singleton rather than a return value,
            // so Flutter gets it only by listening for sendFrequency.
            FlutterBoostPlugin.singleton().sendEvent("sendFrequency", params);
        }
    }
}
