/*
 * Wraps a FlutterMainActivity as a MainPageBridge; the activity is fixed at construction and
 * exposed as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageBridge;

public class FlutterMainBridge implements MainPageBridge {

    public final FlutterMainActivity activity;

    public FlutterMainBridge(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
