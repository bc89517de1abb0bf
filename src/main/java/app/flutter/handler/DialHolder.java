/*
 * Wraps a FlutterMainActivity as a DialListener so DialHandler can start the dial intent from it.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.DialListener;

public class DialHolder implements DialListener {

    public final FlutterMainActivity activity;

    public DialHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
