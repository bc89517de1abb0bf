/*
 * Holds the Flutter host activity behind InquiryContract. The reference is final and is set only
 * by the constructor.
 */
package app.flutter.handler;

import app.flutter.handler.contract.InquiryContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

public class InquiryActivityHolder implements InquiryContract {
    public final FlutterMainActivity activity;

    public InquiryActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
