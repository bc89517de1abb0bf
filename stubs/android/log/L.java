// Plain stand-in for the video SDK's logger (android.log.L): writes to the Android log.
package android.log;

import android.util.Log;

public class L {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
