/*
 * When the permission result is true, it builds a VideoCallItem and a VideoHangUpItem from the
 * Flutter params and starts the video call from the upload activity through
 * MediaSessionCompat.startVideoCall. Otherwise it shows the permi_audio_camera toast. Each param
 * read is null-checked, and a missing key becomes an empty string, so absent keys never reach the
 * call as null.
 */
package app.flutter.handler.page;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.rallefen.ihdoctor.R;
import com.xylink.sdk.sample.bean.VideoCallItem;
import com.xylink.sdk.sample.bean.VideoHangUpItem;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * 视频通话权限
 */
public class VideoCallPermissionListener implements Consumer {

    public final UploadBlzlActivityHolder holder;
    public final Map params;

    public VideoCallPermissionListener(UploadBlzlActivityHolder holder, Map params) {
        this.holder = holder;
        this.params = params;
    }

    @Override
    public void accept(Object o) {
        // The emitted value must be a Boolean, or this cast throws.
        if ((Boolean) o) {
            VideoCallItem videoCallItem = new VideoCallItem(params.get("ocRecId") == null ? "" : params.get("ocRecId").toString(), params.get("busTypeId") == null ? "" : params.get("busTypeId").toString(), false);
            boolean isExpert = false;
            // A non-empty ocRecId marks the call as expert. isExpert is then also passed to startVideoCall.
            if (params.get("ocRecId") != null
                    && !TextUtils.isEmpty(params.get("ocRecId").toString())) {
                videoCallItem.a("isExpert", "1");
                isExpert = true;
            }

            // The pid entry is read from the params key "p", not from a key named pid.
            videoCallItem.a("pid", params.get("p") == null ? "" : params.get("p").toString());
            videoCallItem.a("busTypeId", params.get("busTypeId") == null ? "" : params.get("busTypeId").toString());
            VideoHangUpItem hangUpItem = new VideoHangUpItem();
            hangUpItem.c(true);
            // The hang-up text comes from the activity's xy_hangup_expertdesc string resource.
            hangUpItem.d(holder.activity.getString(R.string.xy_hangup_expertdesc));

            // meetingNo, meetingPw and imid come from params with empty-string defaults; the other
            // literal arguments are passed as written.
            MediaSessionCompat.startVideoCall(holder.activity, params.get("meetingNo") == null ? "" : params.get("meetingNo").toString(), params.get("meetingPw") == null ? "" : params.get("meetingPw").toString(), params.get("imid") == null ? "" : params.get("imid").toString(), 1, false, false, isExpert, false, "", videoCallItem, false, hangUpItem);
        } else {
            MediaSessionCompat.showToast(holder.activity, R.string.permi_audio_camera);
        }
    }
}
