package app.flutter.handler.contract;

import java.util.Map;

/**
 * 处方
 */
public interface PrescriptionContract {

    /**
     * 打开处方笺
     */
    void openPrescription(Map params);
}
