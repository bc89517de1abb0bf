/*
 * Forwards a task's JSONObject result to the MoneyActivity's handler as a message with what = 1.
 */
package app.corp.handler;

import android.os.Message;

import com.tellafen.identity.corp.context.MoneyActivity;

import org.json.JSONObject;

import app.task.ResultCallback;

public class MoneyResultListener implements ResultCallback {

    public final MoneyActivity activity;

    public MoneyResultListener(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Null, the verify task's failure value, still casts and is posted as a null obj; any
        // other type would throw here.
        JSONObject json = (JSONObject)result;
        // A null handler causes the result to be discarded.
        if (activity.handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = json;
            activity.handler.sendMessage(msg);
        }
    }
}
