/*
 * Opens this FlutterBaseActivity subclass with a page url and a parameter map, carried as the
 * Intent extras "url" and "params"; everything after the launch is inherited from
 * FlutterBaseActivity.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import app.flutter.handler.FlutterBaseActivity;

import java.util.Map;

public class AddWestemMedicineActivity extends FlutterBaseActivity {


    public static void launchAddWestemMedicine(Context context, String url, Map<String,Object> params) {
        Intent intent = new Intent(context, AddWestemMedicineActivity.class);
        intent.putExtra("url",url);
        // The map is carried in the library's serializable wrapper, because Intent.putExtra takes
        // no plain Map.
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = params;
        intent.putExtra("params",serializableMap);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK and gets no result back; an Activity
        // caller starts it for a result with request code 0.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            ((Activity)context).startActivityForResult(intent,0);
        }

    }



}
