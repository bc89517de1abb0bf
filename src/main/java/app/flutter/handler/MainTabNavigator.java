/*
 * Implements ResultContract by opening MainActivity with the extra tab set to 1, started from the
 * FlutterMainActivity given at construction; the params map is ignored.
 */
package app.flutter.handler;

import android.content.Intent;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import java.util.Map;

import app.flutter.handler.contract.ResultContract;

public class MainTabNavigator implements ResultContract {

    public final FlutterMainActivity activity;

    public MainTabNavigator(FlutterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Map params) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab", 1);
        // NEW_TASK is set on every launch, whatever the params contain.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
