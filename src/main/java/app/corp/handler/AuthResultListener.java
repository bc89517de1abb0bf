/*
 * Delivers a finished task's result to the CorpAuthActivity by casting it to String and posting it
 * to the activity's handler as a message with what = 1 and the string as obj.
 */
package app.corp.handler;

import android.os.Message;

import com.tellafen.identity.corp.context.CorpAuthActivity;

import app.task.ResultCallback;

public class AuthResultListener implements ResultCallback {

    public final CorpAuthActivity activity;

    public AuthResultListener(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // A null result passes the cast and is posted as a null obj; a non-String result throws
        // ClassCastException here.
        String str = (String)result;
        // With a null handler no message is built and the result is dropped.
        if (activity.handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = str;
            activity.handler.sendMessage(msg);
        }
    }
}
