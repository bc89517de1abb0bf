// Plain stand-in for Xiaomi push (obfuscated name kept): push switches; every switch keeps its default.
package f.r.d.p5;

import android.content.Context;

public class j1 {
    public static j1 b(Context context) {
        return new j1();
    }

    public boolean g(int key, boolean defaultValue) {
        return defaultValue;
    }
}
