/*
 * Lets a MoneyActivity's task result through only while the activity is live, returning false once
 * destroyed is set.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.MoneyActivity;

import app.task.ResultGate;

public class MoneyActiveCheck implements ResultGate {

    public final MoneyActivity activity;

    public MoneyActiveCheck(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDeliver() {
        return !activity.destroyed;
    }
}
