/*
 * Holds the Flutter host activity behind SettingsContract. The reference is final and is set only
 * by the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.SettingsContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class SettingsActivityHolder implements SettingsContract {
    public final FlutterMainActivity activity;

    public SettingsActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
