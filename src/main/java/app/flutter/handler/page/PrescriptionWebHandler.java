/*
 * Opens WebBrowserPrescActivity from a PrescriptionNotesActivity for one prescription. It copies
 * the prescription and ocrec ids, the roleJump flag and an optional createOriginal value from the
 * Flutter params into intent extras.
 */
package app.flutter.handler.page;

import android.content.Intent;

import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.flutter.activity.PrescriptionNotesActivity;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.PrescriptionContract;

import java.util.Map;

public class PrescriptionWebHandler implements PrescriptionContract {

    public final PrescriptionNotesActivity activity;

    public PrescriptionWebHandler(PrescriptionNotesActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开处方笺
     */
    @Override
    public void openPrescription(Map params) {
        // prescrRecId and ocrecId must be present, and roleJump must be an Integer, because they
        // are converted or unboxed without a null check.
        String prescrRecId = params.get("prescrRecId").toString();
        String ocrecId = params.get("ocrecId").toString();
        int flag = (Integer) params.get("roleJump");
        // createOriginal is optional; a missing value is sent as an empty string rather than null.
        String createOriginal = params.get("createOriginal") == null ? "" : params.get("createOriginal").toString();
        Logger.traceEntry( "===============" + params);
        Intent intent = new Intent(activity, WebBrowserPrescActivity.class);
        intent.putExtra("extra.presid", prescrRecId);
        intent.putExtra("extra.ocrecid", ocrecId);
        intent.putExtra("extra.roleJump", flag);
        intent.putExtra("createOriginal",createOriginal);
        activity.startActivity(intent);

    }
}
