package app.flutter.handler;

import app.flutter.handler.contract.ConsultContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * Holds the Flutter host activity behind ConsultContract; the activity is set once.
 */
public class ConsultActivityHolder implements ConsultContract {
    public final FlutterMainActivity activity;

    public ConsultActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
