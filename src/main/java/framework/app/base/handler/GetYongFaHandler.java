/*
 * Sends the usage dictionary to Flutter. The rows that queryTableRows returns for T_HA_DIC_USAGE
 * are read through the flutterPresenter of the InquiryActivityHolder's activity in
 * MediaSessionCompat.getYongFaHolder, then sent unchanged as the sendYongFa event under yongFa.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.InquiryActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用法字典发送给 Flutter
 */
public class GetYongFaHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while getYongFaHolder is null; the contract must be a InquiryActivityHolder.
        Object contract = MediaSessionCompat.getYongFaHolder;
        if (null != contract) {
            ArrayList<Map<String, Object>> list = ((InquiryActivityHolder) contract).activity.flutterPresenter.queryTableRows("T_HA_DIC_USAGE");
            HashMap<String, Object> params = new HashMap<>();
            params.put("yongFa", list);
            // The row list goes into the payload as queryTableRows built it, one map per row, and
            // arrives as a separate sendYongFa event.
            FlutterBoostPlugin.singleton().sendEvent("sendYongFa", params);
        }
    }
}
