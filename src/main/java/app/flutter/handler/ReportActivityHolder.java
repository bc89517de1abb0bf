/*
 * Holds the Flutter host activity behind ReportContract. The reference is final and is set only by
 * the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.ReportContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class ReportActivityHolder implements ReportContract {
    public final FlutterMainActivity activity;

    public ReportActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
