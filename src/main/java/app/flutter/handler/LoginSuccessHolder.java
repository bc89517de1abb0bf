package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.LoginSuccessContract;

/**
 * Wraps FlutterMainActivity so LoginSuccessHandler can reach it through the contract.
 */
public class LoginSuccessHolder implements LoginSuccessContract {

    public final FlutterMainActivity activity;

    public LoginSuccessHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
