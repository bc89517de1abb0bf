/*
 * Opens the prescription web page from FlutterMainActivity, copying the Flutter parameters into
 * intent extras.
 */
package app.flutter.handler;

import android.content.Intent;

import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.PrescriptionContract;

import java.util.Map;

/**
 * 处方笺：与 PrescriptionWebHandler 相同，从 FlutterMainActivity 打开
 */
public class MediaCallbackDune implements PrescriptionContract {

    public final FlutterMainActivity activity;

    public MediaCallbackDune(FlutterMainActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开处方笺
     */
    @Override
    public void openPrescription(Map params) {
        Intent intent = new Intent(activity, WebBrowserPrescActivity.class);
        // prescrRecId and ocrecId are required, because a missing key makes toString throw a
        // NullPointerException before any activity starts.
        intent.putExtra("extra.presid", params.get("prescrRecId").toString());
        intent.putExtra("extra.ocrecid", params.get("ocrecId").toString());
        // roleJump must be an Integer when present, otherwise the cast throws ClassCastException.
        intent.putExtra("extra.roleJump", (Integer) params.get("roleJump"));
        // createOriginal is optional and falls back to an empty string.
        intent.putExtra("createOriginal", params.get("createOriginal") == null ? "" : params.get("createOriginal").toString());
        activity.startActivity(intent);
    }
}
