package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.SchoolSearchListener;

/**
 * Wraps FlutterMainActivity so SchoolSearchHandler can reach it through the contract.
 */
public class MediaCallbackGrove implements SchoolSearchListener {

    public final FlutterMainActivity activity;

    public MediaCallbackGrove(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
