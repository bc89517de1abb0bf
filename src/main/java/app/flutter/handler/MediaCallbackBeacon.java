/*
 * Only holds a FlutterMainActivity reference for another handler. It implements no contract and
 * declares no behaviour.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * Wraps FlutterMainActivity so framework.app.base.handler.SendChinesePrescriptionHandler can reach it.
 */
public class MediaCallbackBeacon {

    public final FlutterMainActivity activity;

    public MediaCallbackBeacon(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
