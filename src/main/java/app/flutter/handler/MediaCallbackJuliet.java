package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.ChatListener;

/**
 * Wraps FlutterMainActivity so ChatHandler can reach it through the contract.
 */
public class MediaCallbackJuliet implements ChatListener {

    public final FlutterMainActivity activity;

    public MediaCallbackJuliet(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
