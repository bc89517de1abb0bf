/*
 * Wraps a FlutterMainActivity as a MainPageBinding; the activity is fixed at construction and
 * exposed as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageBinding;

public class FlutterMainBinding implements MainPageBinding {

    public final FlutterMainActivity activity;

    public FlutterMainBinding(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
