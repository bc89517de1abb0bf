/*
 * Lets a CorpAuthActivity's task result through only while the activity is live: canDeliver
 * returns false once destroyed is set.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.CorpAuthActivity;

import app.task.ResultGate;

public class AuthActiveCheck implements ResultGate {

    public final CorpAuthActivity activity;

    public AuthActiveCheck(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDeliver() {
        return !activity.destroyed;
    }

}
