/*
 * Hands a Chinese-medicine prescription event to openPrescription of a new MediaCallbackDune,
 * built on the activity of the MediaCallbackBeacon in
 * MediaSessionCompat.sendChinesePrescriptionHolder. The arguments are passed unchanged, and a
 * fresh MediaCallbackDune is created for each event.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.MediaCallbackBeacon;
import app.flutter.handler.MediaCallbackDune;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 发送中药处方：打开处方笺预览并发送
 */
public class SendChinesePrescriptionHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while sendChinesePrescriptionHolder is null; the contract must be a MediaCallbackBeacon.
        Object contract = MediaSessionCompat.sendChinesePrescriptionHolder;
        if (null != contract) {
            new MediaCallbackDune(((MediaCallbackBeacon) contract).activity).openPrescription(arguments);
        }
    }
}
