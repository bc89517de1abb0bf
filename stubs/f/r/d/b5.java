// Plain stand-in for Xiaomi push (obfuscated name kept): holds the application context.
package f.r.d;

import android.content.Context;

public class b5 {
    public static Context a;
}
