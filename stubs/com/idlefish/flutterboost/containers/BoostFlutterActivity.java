// Stand-in for flutter_boost's container activity: plain, no engine; shows its route (url) and
// params as text and closes with the page's result the way flutter_boost does.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BoostFlutterActivity extends FragmentActivity {
    public static final String RESULT_KEY = "_flutter_result_";
    private static final List<BoostFlutterActivity> containers = new ArrayList<>();

    /** Hands activity results on to Flutter. */
    public final Delegate a = new Delegate();

    public static class SerializableMap implements Serializable {
        public Map<String, Object> a;
    }

    public static class Delegate {
        public void i(int requestCode, int resultCode, Intent data) {
            // No Dart plugins here to take the result.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containers.add(this);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(describe(c(), params()));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        containers.remove(this);
        super.onDestroy();
    }

    /** The container's route. */
    public String c() {
        String url = getIntent().getStringExtra("url");
        return url == null ? "" : url;
    }

    private Map<String, Object> params() {
        Serializable params = getIntent().getSerializableExtra("params");
        return params instanceof SerializableMap ? ((SerializableMap) params).a : null;
    }

    /** Closes the page; a result comes back to the opener as RESULT_OK with RESULT_KEY. */
    public void finishContainer(Map<String, Object> result) {
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, new HashMap<>(result));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    public static Activity topContainer() {
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }

    static String describe(String url, Map<String, Object> params) {
        return "Flutter 页面：" + url + "\n参数：" + (params == null ? "{}" : new TreeMap<>(params));
    }
}
