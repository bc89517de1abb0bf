// Plain stand-in for Xiaomi push (obfuscated name kept): the push client with its callback and settings.
package f.r.c.a;

import android.content.Context;

public class j0 {
    private static j0 instance;

    public l_2 a_5;
    public boolean a_6;
    public Context a_8;

    public static synchronized j0 d(Context context) {
        if (instance == null) {
            instance = new j0();
            instance.a_8 = context;
        }
        return instance;
    }
}
