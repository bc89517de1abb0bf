package app.flutter.handler;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.GradeListContract;

/**
 * Wraps FlutterMainActivity so GradeListHandler can reach it through the contract.
 */
public class GradeListHolder implements GradeListContract {

    public final FlutterMainActivity activity;

    public GradeListHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
