/*
 * Opens this FlutterBaseActivity subclass with a page url and a parameter map, wrapped in the
 * library's serializable map under the "url" and "params" extras.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import app.flutter.handler.FlutterBaseActivity;

import java.util.Map;

public class WestemMedicineTabActivity extends FlutterBaseActivity {



    public static void launchWestemMedicineTab(Context context, String url, Map<String,Object> params) {
        Intent intent = new Intent(context, WestemMedicineTabActivity.class);
        intent.putExtra("url",url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = params;
        intent.putExtra("params",serializableMap);
        // A non-Activity context must add FLAG_ACTIVITY_NEW_TASK and cannot receive a result; an
        // Activity caller starts it for a result with request code 0.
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
