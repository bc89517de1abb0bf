// Stand-in for the Flutter loader (obfuscated name kept): startInitialization does nothing, there is no engine.
package h.a;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public final Loader a_5 = new Loader();

    public static a_2 a() {
        return INSTANCE;
    }

    public static class Loader {
        public void c(Context context) {
        }
    }
}
