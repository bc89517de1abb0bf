package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.MainPageContract;

/**
 * Wraps FlutterMainActivity so OpenMainHandler can reach it through the contract.
 */
public class MainPageHolder implements MainPageContract {

    public final FlutterMainActivity activity;

    public MainPageHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
