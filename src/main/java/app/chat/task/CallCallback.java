/*
 * Receives the outcome of placing a video call for MakeCallActivity. A success is only traced. A
 * failure is traced, reported in a toast with its error code, and then ends the activity.
 */
package app.chat.task;

import android.widget.Toast;

import com.ainemo.sdk.otf.MakeCallResponse;
import com.rallefen.ihdoctor.chat.activity.MakeCallActivity;

import f.p.a.k.util.Logger;

/**
 * Result of placing the video call; a failure shows the error and closes the screen.
 */
public class CallCallback implements MakeCallResponse {

    private final MakeCallActivity activity;

    public CallCallback(MakeCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallSuccess() {
        Logger.traceEvent("onCallSuccess");
    }

    @Override
    public void onCallFail(final int error, final String msg) {
        Logger.traceEvent("onCallFail:" + error + "," + msg);
        // runOnUiThread ensures the toast and finish run on the main thread, whichever thread the
        // SDK calls back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "呼叫失败，请重试,errorCode:" + error, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }
}
