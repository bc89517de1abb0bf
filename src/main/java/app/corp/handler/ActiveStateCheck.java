/*
 * Lets a CorpActivity's task result through only while the activity is live: canDeliver returns
 * false once its destroyed flag is set.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.CorpActivity;

import app.task.ResultGate;

public class ActiveStateCheck implements ResultGate {

    public final CorpActivity activity;

    public ActiveStateCheck(CorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDeliver() {
        return !activity.destroyed;
    }
}
