/*
 * Holds an AdministrationActivity behind AdministrationActivityContract; LogoutDialog goes through
 * this holder to reset the activity's state field.
 */
package app.flutter.handler.page;

import com.rallefen.ihdoctor.flutter.activity.AdministrationActivity;

import app.flutter.handler.contract.AdministrationActivityContract;

public class AdministrationActivityHolder implements AdministrationActivityContract {

    public final AdministrationActivity activity;

    public AdministrationActivityHolder(AdministrationActivity activity) {
        this.activity = activity;
    }
}
