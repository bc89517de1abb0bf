package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.ErrorListener;

/**
 * Wraps FlutterMainActivity so ErrorToastHandler can reach it through the contract.
 */
public class MediaCallbackHarbor implements ErrorListener {

    public final FlutterMainActivity activity;

    public MediaCallbackHarbor(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
