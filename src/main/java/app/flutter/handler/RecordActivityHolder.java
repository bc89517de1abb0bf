/*
 * Holds the Flutter host activity behind RecordContract. The reference is final and is set only by
 * the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.RecordContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class RecordActivityHolder implements RecordContract {
    public final FlutterMainActivity activity;

    public RecordActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
