package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.DiagnoseListener;

/**
 * Wraps FlutterMainActivity so DiagnoseHandler can reach it through the contract.
 */
public class MediaCallbackFjord implements DiagnoseListener {

    public final FlutterMainActivity activity;

    public MediaCallbackFjord(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
