/*
 * Holds the Flutter host activity. OpenCallTimeHandler casts the shared callTimeContract to this
 * class and starts SetCallTimeActivity for a result from it.
 */
package app.flutter.handler;

import app.flutter.handler.contract.CallTimeContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenCallTimeHandler 跳转 SetCallTimeActivity
public class CallTimeActivityHolder implements CallTimeContract {
    public final FlutterMainActivity activity;

    public CallTimeActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
