/*
 * Wraps a FlutterMainActivity as a MainPageCallback; the activity is fixed at construction and
 * exposed as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageCallback;

public class FlutterMainCallback implements MainPageCallback {

    public final FlutterMainActivity activity;

    public FlutterMainCallback(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
