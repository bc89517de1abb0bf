package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * Wraps FlutterMainActivity so framework.app.base.handler.PopUpVoiceHandler can reach it.
 */
public class MediaCallbackIndia {

    public final FlutterMainActivity activity;

    public MediaCallbackIndia(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
