/*
 * Flutter boost event listener that opens AddWestemMedicineActivity through
 * launchAddWestemMedicine, using the activity taken from a static holder.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.flutter.activity.AddWestemMedicineActivity;

import app.flutter.handler.MediaCallbackCedar;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 添加/编辑西药
 */
public class AddWesternMedicineHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while addWesternMedicineHolder is null; the contract must be a MediaCallbackCedar.
        Object contract = MediaSessionCompat.addWesternMedicineHolder;
        if (null != contract) {
            // method is never inspected, so every event that arrives while the holder is set
            // launches the route "/addWestemMedicine", passing the event arguments as they are.
            AddWestemMedicineActivity.launchAddWestemMedicine(((MediaCallbackCedar) contract).activity,
                    "/addWestemMedicine", arguments);
        }
    }
}
