/*
 * Holds the Flutter host activity behind WechatContract. The reference is final and is set only by
 * the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.WechatContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class WechatActivityHolder implements WechatContract {
    public final FlutterMainActivity activity;

    public WechatActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
