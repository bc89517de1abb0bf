/*
 * Start callback that shows the MoneyAuthActivity's progress dialog; progressDialog must exist
 * before the task begins.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.MoneyAuthActivity;

import app.task.StartCallback;

public class MoneyAuthDialogShower implements StartCallback {

    public final MoneyAuthActivity activity;

    public MoneyAuthDialogShower(MoneyAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }
}
