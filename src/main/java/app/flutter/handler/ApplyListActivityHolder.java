/*
 * Carries the Flutter host activity. OpenApplyListHandler casts the shared applyListContract to
 * this class and starts ApplyListActivity from that activity.
 */
package app.flutter.handler;

import app.flutter.handler.contract.ApplyListContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenApplyListHandler 跳转 ApplyListActivity
public class ApplyListActivityHolder implements ApplyListContract {
    public final FlutterMainActivity activity;

    public ApplyListActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
