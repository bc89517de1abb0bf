/*
 * Holds the Flutter host activity. OpenConsultProfileHandler casts the shared
 * consultProfileContract to this class and starts IndiConsProActivity from it.
 */
package app.flutter.handler;

import app.flutter.handler.contract.ConsultProfileContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenConsultProfileHandler 跳转 IndiConsProActivity
public class ProfileActivityHolder implements ConsultProfileContract {
    public final FlutterMainActivity activity;

    public ProfileActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
