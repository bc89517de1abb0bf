package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainTabThreeContract;

/**
 * Wraps FlutterMainActivity so OpenMainTabThreeHandler can reach it through the contract.
 */
public class MainTabThreeHolder implements MainTabThreeContract {

    public final FlutterMainActivity activity;

    public MainTabThreeHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
