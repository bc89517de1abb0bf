package app.flutter.handler;

import app.flutter.handler.contract.ApplyListListener;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * Holds the Flutter host activity behind ApplyListListener; the activity is set once.
 */
public class ConsultActivityHolder implements ApplyListListener {
    public final FlutterMainActivity activity;

    public ConsultActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
