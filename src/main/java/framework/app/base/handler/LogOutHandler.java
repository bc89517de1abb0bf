/*
 * Logs the doctor out whenever the event arrives, by passing MApplication.appContext to
 * FlutterMainActivity.logout2. The method name and arguments are ignored, and no stored holder is
 * needed.
 */
package framework.app.base.handler;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 退出登录
 */
public class LogOutHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        FlutterMainActivity.logout2(MApplication.appContext);
    }
}
