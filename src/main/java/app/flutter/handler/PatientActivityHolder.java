/*
 * Holds the Flutter host activity behind PatientContract. The reference is final and is set only
 * by the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.PatientContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class PatientActivityHolder implements PatientContract {
    public final FlutterMainActivity activity;

    public PatientActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
