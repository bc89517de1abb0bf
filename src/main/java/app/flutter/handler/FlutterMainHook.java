/*
 * Wraps a FlutterMainActivity as a MainPageHook; the activity is fixed at construction and exposed
 * as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageHook;

public class FlutterMainHook implements MainPageHook {

    public final FlutterMainActivity activity;

    public FlutterMainHook(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
