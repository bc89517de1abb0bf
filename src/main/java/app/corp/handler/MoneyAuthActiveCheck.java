/*
 * Lets a MoneyAuthActivity's task result through only while the activity is live, returning false
 * once destroyed is set.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.MoneyAuthActivity;

import app.task.ResultGate;

public class MoneyAuthActiveCheck implements ResultGate {

    public final MoneyAuthActivity activity;

    public MoneyAuthActiveCheck(MoneyAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDeliver() {
        return !activity.destroyed;
    }
}
