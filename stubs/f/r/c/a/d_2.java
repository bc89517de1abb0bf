// Plain stand-in for Xiaomi push (obfuscated name kept): the registration task; there is no push service here, so it only logs.
package f.r.c.a;

import android.util.Log;

public class d_2 implements Runnable {
    private final String appId;

    public d_2(String appId, String appToken, String regId, String regSecret) {
        this.appId = appId;
    }

    @Override
    public void run() {
        Log.i("MiPush", "registerPush " + appId + ": no push service here");
    }
}
