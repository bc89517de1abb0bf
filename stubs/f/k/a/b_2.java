// Stand-in for flutter_boost's Debuger (obfuscated name kept): logs only.
package f.k.a;

import android.util.Log;

public class b_2 {
    public static void c(String message) {
        Log.i("FlutterBoost", message);
    }
}
