/*
 * Start callback that shows the CorpActivity's progress dialog; progressDialog must already be
 * assigned when the task starts.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.CorpActivity;

import app.task.StartCallback;

public class AuthDialogShower implements StartCallback {

    public final CorpActivity activity;

    public AuthDialogShower(CorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }
}
