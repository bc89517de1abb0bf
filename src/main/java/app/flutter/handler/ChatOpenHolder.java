/*
 * Wraps a FlutterMainActivity as a ChatOpenListener; ChatOpenHandler casts the registered listener
 * back to reach this activity.
 */
package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.ChatOpenListener;

public class ChatOpenHolder implements ChatOpenListener {

    public final FlutterMainActivity activity;

    public ChatOpenHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
