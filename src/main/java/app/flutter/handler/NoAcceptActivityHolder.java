package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.NoAcceptContract;

/**
 * Wraps FlutterMainActivity so NoAcceptListSender can reach it through the contract.
 */
public class NoAcceptActivityHolder implements NoAcceptContract {

    public final FlutterMainActivity activity;

    public NoAcceptActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
