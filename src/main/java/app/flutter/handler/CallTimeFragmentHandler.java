package app.flutter.handler;

import app.flutter.handler.contract.CancelContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

/**
 * 取消
 */
public class CallTimeFragmentHandler implements CancelContract {

    public final CallTimeFragment fragment;

    public CallTimeFragmentHandler(CallTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // Passes the fragment's host activity, which is null if the fragment is detached.
        FlutterMainActivity.logout2(fragment.getActivity());
    }
}
