/*
 * Wraps a FlutterMainActivity as a MainPageLink; the activity is fixed at construction and exposed
 * as a public final field.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageLink;

public class FlutterMainLink implements MainPageLink {

    public final FlutterMainActivity activity;

    public FlutterMainLink(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
