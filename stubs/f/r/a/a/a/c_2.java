// Plain stand-in for Xiaomi push (obfuscated name kept): the push logger.
package f.r.a.a.a;

import android.util.Log;

public class c_2 {
    public static void d(Throwable e) {
        Log.w("MiPush", e);
    }
}
