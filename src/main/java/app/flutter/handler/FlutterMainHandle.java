/*
 * Wraps a FlutterMainActivity as a MainPageHandle; the activity is fixed at construction and
 * exposed as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageHandle;

public class FlutterMainHandle implements MainPageHandle {

    public final FlutterMainActivity activity;

    public FlutterMainHandle(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
