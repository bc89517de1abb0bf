/*
 * Shows the company data screen's progress dialog when a background task reports that it has
 * started.
 */
package app.idcard.photo;

import app.task.StartCallback;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class ShowProgressCallback implements StartCallback {

    public final CompanyDataAuthActivity activity;

    public ShowProgressCallback(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onStart() {

        activity.progressDialog.show();
    }
}
