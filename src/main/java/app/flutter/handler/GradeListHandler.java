/*
 * Answers a Flutter request for the grade dictionary. Rows of table T_HOSOA_DIC_GRADE are read
 * through the presenter of the activity held in gradeListContract. They are sent back to Flutter
 * as event sendGradeList.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.GradeListContract;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取分级字典列表并发送给 Flutter
 */
public class GradeListHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String methodName, Map arguments) {
        // Does nothing while gradeListContract is null; the contract must be a GradeListHolder.
        GradeListContract contract = MediaSessionCompat.gradeListContract;
        if(null != contract){
            ArrayList<Map<String,Object>> gradeList = ((GradeListHolder) contract).activity.flutterPresenter.queryTableRows("T_HOSOA_DIC_GRADE");
            HashMap<String, Object> params = new HashMap<>();
            // Flutter receives the rows under key gradeList inside the event's parameter map. The
            // incoming arguments are not used.
            params.put("gradeList",gradeList);
            FlutterBoostPlugin.singleton().sendEvent("sendGradeList",params);
        }
    }
}
