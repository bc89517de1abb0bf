/*
 * Wraps a FlutterMainActivity as an ActivityContract, so code that only knows the contract can
 * still reach the activity.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.ActivityContract;

public class FlutterActivityHolder implements ActivityContract {

    public final FlutterMainActivity activity;

    public FlutterActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }

}
