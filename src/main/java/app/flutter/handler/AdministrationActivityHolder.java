/*
 * Wraps the Flutter host activity so that OpenAdministrationHandler can cast the shared
 * administrationContract to this class and start AdministrationActivity from it.
 */
package app.flutter.handler;

import app.flutter.handler.contract.AdministrationContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenAdministrationHandler 跳转 AdministrationActivity
public class AdministrationActivityHolder implements AdministrationContract {
    public final FlutterMainActivity activity;

    public AdministrationActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
