// Stand-in for the Flutter loader: startInitialization does nothing, there is no engine.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final FlutterLoader INSTANCE = new FlutterLoader();

    public static FlutterLoader getInstance() {
        return INSTANCE;
    }

    public void startInitialization(Context context) {
    }
}
