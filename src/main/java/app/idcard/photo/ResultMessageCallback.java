/*
 * Forwards a background task's result to the company data screen's handler as a message with what
 * set to 1001, so the handler processes it on its own looper thread rather than the task's.
 */
package app.idcard.photo;

import android.os.Message;

import app.task.ResultCallback;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class ResultMessageCallback implements ResultCallback {

    public final CompanyDataAuthActivity activity;

    public ResultMessageCallback(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {

        // The result must be a String or null; any other type makes this cast throw.
        String result = (String) data;

        Message msg = new Message();

        msg.what = 1001;

        msg.obj = result;

        activity.handler.sendMessage(msg);
    }
}
