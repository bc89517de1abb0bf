package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.PrescriptionContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 发送过的处方详情
 */
public class SendedPrescriptionDetailHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while prescriptionContract is null; FlutterMainActivity and PrescriptionNotesActivity put
        // their PrescriptionContract there.
        Object contract = MediaSessionCompat.prescriptionContract;
        if (null != contract) {
            ((PrescriptionContract) contract).openPrescription(arguments);
        }
    }
}
