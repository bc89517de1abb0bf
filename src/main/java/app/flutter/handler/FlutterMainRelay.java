/*
 * Wraps a FlutterMainActivity as a MainPageRelay; the activity is fixed at construction and
 * exposed as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageRelay;

public class FlutterMainRelay implements MainPageRelay {

    public final FlutterMainActivity activity;

    public FlutterMainRelay(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
