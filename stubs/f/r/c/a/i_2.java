// Plain stand-in for Xiaomi push (obfuscated name kept): the push client's context and its argument check.
package f.r.c.a;

import android.content.Context;

public class i_2 {
    public static Context a;

    public static void g(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("param " + name + " is not nullable");
        }
    }
}
