package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.FrequencyContract;

/**
 * Wraps FlutterMainActivity so PinCiSender can reach it through the contract.
 */
public class FrequencyActivityHolder implements FrequencyContract {

    public final FlutterMainActivity activity;

    public FrequencyActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
