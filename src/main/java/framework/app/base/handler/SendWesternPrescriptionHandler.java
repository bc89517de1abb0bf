package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.ReportActivityHolder;
import app.flutter.handler.MediaCallbackDune;
import f.k.a.f_2;

import java.util.Map;

/**
 * 发送西药处方：打开处方笺预览并发送
 */
public class SendWesternPrescriptionHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        // Does nothing while sendWesternPrescriptionHolder is null; the contract must be a ReportActivityHolder.
        Object contract = MediaSessionCompat.sendWesternPrescriptionHolder;
        if (null != contract) {
            new MediaCallbackDune(((ReportActivityHolder) contract).activity).openPrescription(arguments);
        }
    }
}
