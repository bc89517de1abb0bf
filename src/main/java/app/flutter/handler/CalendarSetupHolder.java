/*
 * Wraps a FlutterMainActivity as a CalendarSetupListener, so handlers that cast the registered
 * listener back can reach the activity's fields.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.CalendarSetupListener;

public class CalendarSetupHolder implements CalendarSetupListener {

    public final FlutterMainActivity activity;

    public CalendarSetupHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
