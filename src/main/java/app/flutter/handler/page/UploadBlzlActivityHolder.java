/*
 * Wraps an UploadBlzlActivity under FlutterJumpContract; VideoCallPermissionListener reads the
 * activity from it for strings, toasts and the call.
 */
package app.flutter.handler.page;

import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import app.flutter.handler.contract.FlutterJumpContract;

public class UploadBlzlActivityHolder implements FlutterJumpContract {

    public final UploadBlzlActivity activity;

    public UploadBlzlActivityHolder(UploadBlzlActivity activity) {
        this.activity = activity;
    }

}
