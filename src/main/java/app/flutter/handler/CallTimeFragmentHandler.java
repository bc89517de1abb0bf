/*
 * Keeps a Flutter Boost fragment so that a cancel callback can log out through
 * FlutterMainActivity.logout2.
 */
package app.flutter.handler;

import app.flutter.handler.contract.CancelContract;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * 取消
 */
public class CallTimeFragmentHandler implements CancelContract {

    public final FlutterFragment fragment;

    public CallTimeFragmentHandler(FlutterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // getActivity() is read at cancel time, so it is null if the fragment has been detached.
        FlutterMainActivity.logout2(fragment.getActivity());
    }
}
