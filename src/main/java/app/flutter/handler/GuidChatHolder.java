package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.GuidChatContract;

/**
 * Wraps FlutterMainActivity so OpenGuidChatHandler can reach it through the contract.
 */
public class GuidChatHolder implements GuidChatContract {

    public final FlutterMainActivity activity;

    public GuidChatHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
