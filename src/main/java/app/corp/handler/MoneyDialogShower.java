/*
 * Start callback that shows the MoneyActivity's progress dialog; progressDialog must be set before
 * the task starts.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.MoneyActivity;

import app.task.StartCallback;

public class MoneyDialogShower implements StartCallback {

    public final MoneyActivity activity;

    public MoneyDialogShower(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }
}
