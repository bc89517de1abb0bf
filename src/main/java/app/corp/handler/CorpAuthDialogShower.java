/*
 * Start callback that shows the CorpAuthActivity's progress dialog; progressDialog must be
 * assigned before the task starts.
 */
package app.corp.handler;

import com.tellafen.identity.corp.context.CorpAuthActivity;

import app.task.StartCallback;

public class CorpAuthDialogShower implements StartCallback {

    public final CorpAuthActivity activity;

    public CorpAuthDialogShower(CorpAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }
}
