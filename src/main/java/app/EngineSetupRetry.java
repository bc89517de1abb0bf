/*
 * Retries engine selection until it succeeds and then starts the card scan; each failure schedules
 * a fresh instance 100 ms later, with no retry limit.
 */
package app;

import android.os.Handler;
import android.util.Log;

import com.tellafen.identity.TxSDKActivity;
import com.idcard.TStatus;

public class EngineSetupRetry implements Runnable {

    public final TxSDKActivity activity;

    public EngineSetupRetry(TxSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.engineApi.TR_SetSupportEngine(activity.engineId) != TStatus.TR_OK) {
            Log.e("12122", "!!!!!!!!!");
            // new Handler() binds to the calling thread's Looper, so every retry runs on that same
            // thread.
            new Handler().postDelayed(new EngineSetupRetry(this.activity), 100);
        } else {
            activity.startCardScan();
        }
    }
}
