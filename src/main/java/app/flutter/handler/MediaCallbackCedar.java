package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * Wraps FlutterMainActivity so framework.app.base.handler.AddWesternMedicineHandler can reach it.
 */
public class MediaCallbackCedar {

    public final FlutterMainActivity activity;

    public MediaCallbackCedar(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
