/*
 * Hosts a Flutter page launched with a url and parameter map, and filters the hardware back key.
 * It also places a PrescriptionWebHandler bound to this activity into a static MediaSessionCompat
 * slot. The handler is rebuilt on every onResume, and onDestroy clears the slot only while it
 * still holds this instance's handler. A new Intent delivered to a running instance sends a
 * "backRefreshList" analytics event.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import app.event.bus.Analytics;
import f.p.a.k.util.Logger;
import app.flutter.handler.FlutterBaseActivity;
import app.flutter.handler.page.PrescriptionWebHandler;

import java.util.HashMap;
import java.util.Map;

public class PrescriptionNotesActivity extends FlutterBaseActivity {

    public static final int requestCode = 0;

    private PrescriptionWebHandler webHandler;

    public static void launchPrescriptionNotes(Context context, String url, Map<String,Object> params) {
        Intent intent = new Intent(context, PrescriptionNotesActivity.class);
        intent.putExtra("url",url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = params;
        intent.putExtra("params",serializableMap);
        // CLEAR_TOP removes any activities stacked above an existing instance in the task before
        // the launch is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            ((Activity)context).startActivityForResult(intent,requestCode);

        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only at ACTION_UP, so one press calls onBackPressed once. While the
        // string compared below equals "/sendedPrescrip", the press is ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if(!"/sendedPrescrip".equals(c())) {
                    onBackPressed();

                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        // Back key events never reach super.dispatchKeyEvent; both their down and up actions
        // return false here.
        return false;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logError("====================onNewIntent");
        // Sent with an empty map each time a new Intent reaches this running instance.
        Analytics.getInstance().sendEvent("backRefreshList", new HashMap<>());



    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on each resume replaces whatever another screen last put in the shared
        // slot.
        webHandler = new PrescriptionWebHandler(this);
        MediaSessionCompat.prescriptionContract = webHandler;
    }

    @Override
    public void onDestroy() {
        // Identity check: if another instance resumed later and its handler now fills the slot,
        // that handler is left in place.
        if (webHandler != null && MediaSessionCompat.prescriptionContract == webHandler) {
            MediaSessionCompat.prescriptionContract = null;
        }
        webHandler = null;
        super.onDestroy();
    }
}
