/*
 * Treats a Western-medicine prescription the same way the Chinese-prescription handler does,
 * through a new MediaCallbackDune and openPrescription. The only difference is that the activity
 * comes from the ReportActivityHolder in MediaSessionCompat.sendWesternPrescriptionHolder; the
 * arguments are passed through unchanged.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.ReportActivityHolder;
import app.flutter.handler.MediaCallbackDune;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 发送西药处方：打开处方笺预览并发送
 */
public class SendWesternPrescriptionHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while sendWesternPrescriptionHolder is null; the contract must be a ReportActivityHolder.
        Object contract = MediaSessionCompat.sendWesternPrescriptionHolder;
        if (null != contract) {
            new MediaCallbackDune(((ReportActivityHolder) contract).activity).openPrescription(arguments);
        }
    }
}
