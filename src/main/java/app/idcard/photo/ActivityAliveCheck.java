/*
 * Decides whether a background task's result may still be delivered to the company data screen:
 * canDeliver returns false once the activity is finishing.
 */
package app.idcard.photo;

import app.task.ResultGate;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class ActivityAliveCheck implements ResultGate {

    public final CompanyDataAuthActivity activity;

    public ActivityAliveCheck(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean canDeliver() {

        return !activity.isFinishing();
    }
}
