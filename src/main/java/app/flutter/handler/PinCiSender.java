/*
 * Replies to a FlutterBoost event with the frequency list. It reads items through the presenter of
 * the activity held in MediaSessionCompat.frequencyContract, maps each one to the keys
 * TREATE_RATE_NAME, TREATE_RATE_ID and FREQUENCY, and sends the list back to Flutter as the
 * "sendPinCi" event.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.dao.bean.FrequencyDataItem;

import app.flutter.handler.contract.FrequencyContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 向Flutter发送频次列表
 */
public class PinCiSender implements com.idlefish.flutterboost.FlutterBoostPlugin.EventListener {

    /**
     * Replies to the event by sending the frequency list under "sendPinCi". It does nothing while
     * MediaSessionCompat.frequencyContract is null.
     */
    @Override
    public void onEvent(String eventName, Map params) {
        FrequencyContract currentPinCiContract = MediaSessionCompat.frequencyContract;
        if (null == currentPinCiContract)
            return;
        // The shared contract must be a FrequencyActivityHolder, or this cast throws
        // ClassCastException.
        FrequencyActivityHolder pThis = (FrequencyActivityHolder) currentPinCiContract;
        ArrayList<FrequencyDataItem> list = pThis.activity.flutterPresenter.queryFrequencyItems(2);
        ArrayList pinCiList = new ArrayList();
        for (FrequencyDataItem item : list) {
            Map pcMap = new HashMap();
            pcMap.put("TREATE_RATE_NAME", item.getName());
            pcMap.put("TREATE_RATE_ID", item.getId());
            pcMap.put("FREQUENCY", item.getFrequency());
            pinCiList.add(pcMap);
        }
        // Unlike NoAcceptListSender, a null params map is replaced here, so the reply can still
        // carry the list under pinCi.
        if (null == params)
            params = new HashMap();
        params.put("pinCi", pinCiList);
        com.idlefish.flutterboost.FlutterBoostPlugin.singleton().sendEvent("sendPinCi", params);
    }
}
