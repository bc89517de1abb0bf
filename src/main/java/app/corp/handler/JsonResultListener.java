/*
 * Posts a task's JSONObject result to the CorpActivity's handler as a what = 1 message. A
 * non-JSONObject result throws on the cast, and a null handler drops the result.
 */
package app.corp.handler;

import android.os.Message;

import com.tellafen.identity.corp.context.CorpActivity;

import org.json.JSONObject;

import app.task.ResultCallback;

public class JsonResultListener implements ResultCallback {

    public final CorpActivity activity;

    public JsonResultListener(CorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        JSONObject json = (JSONObject)result;
        if (activity.handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = json;
            activity.handler.sendMessage(msg);
        }
    }
}
