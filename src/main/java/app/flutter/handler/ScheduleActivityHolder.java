/*
 * Holds the Flutter host activity behind ScheduleContract. The reference is final and is set only
 * by the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.ScheduleContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class ScheduleActivityHolder implements ScheduleContract {
    public final FlutterMainActivity activity;

    public ScheduleActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
