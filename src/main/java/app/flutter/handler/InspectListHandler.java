/*
 * Answers a Flutter request for the inspection dictionary. Rows of table T_HOSOA_DIC_INSPECT are
 * read through the presenter of the activity held in inspectListContract. They are sent back to
 * Flutter as event sendInspectList.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.InspectListContract;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取检查列表并发送给 Flutter
 */
public class InspectListHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while inspectListContract is null; the contract must be an InspectListHolder.
        InspectListContract contract = MediaSessionCompat.inspectListContract;
        if(null != contract){
            ArrayList<Map<String,Object>> inspectList = ((InspectListHolder) contract).activity.flutterPresenter.queryTableRows("T_HOSOA_DIC_INSPECT");
            HashMap<String, Object> params = new HashMap<>();
            // Flutter receives the rows under key inspectList inside the event's parameter map.
            // The incoming arguments are not used.
            params.put("inspectList",inspectList);
            FlutterBoostPlugin.singleton().sendEvent("sendInspectList",params);
        }
    }
}
