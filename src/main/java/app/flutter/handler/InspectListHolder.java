package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.InspectListContract;

/**
 * Wraps FlutterMainActivity so InspectListHandler can reach it through the contract.
 */
public class InspectListHolder implements InspectListContract {

    public final FlutterMainActivity activity;

    public InspectListHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
