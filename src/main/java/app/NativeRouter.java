/*
 * Sends a page request from Flutter to the native FlutterMainActivity: openContainer packs the url
 * into the intent and wraps urlParams in a BoostFlutterActivity.SerializableMap under "params".
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import java.util.Map;

/**
 * Flutter 页面要打开的 url 在 FlutterMainActivity 里打开。
 */
public class NativeRouter implements INativeRouter {
    public final Context context;

    public NativeRouter(Context context) {
        this.context = context;
    }

    @Override
    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        Intent intent = new Intent(context, FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap map = new BoostFlutterActivity.SerializableMap();
        map.a = urlParams;
        intent.putExtra("params", map);
        // With an Activity, the requestCode is forwarded so a result can return to that caller.
        // Other contexts cannot start for a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
