/*
 * Reacts to a boolean permission result. On true it opens SetAcceptTimeActivity for a result,
 * passing the chat activity's ocRecId, videoTime, ocOvertime, checkTime and busTypeId with type 3;
 * on false it shows the permi_calender string through MediaSessionCompat.showToast.
 */
package app.chat.task;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;

import io.reactivex.functions.Consumer;

public class AcceptTimeCallback implements Consumer {

    private final ChatActivity activity;

    public AcceptTimeCallback(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The cast assumes the upstream emits only Boolean values: any other type throws
     * ClassCastException, and a null throws NullPointerException on unboxing.
     */
    @Override
    public void accept(Object t) {
        //	授权结果 t
        if ((Boolean) t) {
            Intent intent = new Intent(activity, SetAcceptTimeActivity.class);
            intent.putExtra("ocRecId", activity.ocRecId);
            intent.putExtra("videoTime", activity.videoTime);
            intent.putExtra("type", 3);
            intent.putExtra("ocOvertime", activity.ocOvertime);
            intent.putExtra("checkTime", activity.checkTime);
            intent.putExtra("busTypeId", activity.busTypeId);
            // Request code 500 identifies this launch when the result comes back to the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 500);
        } else {
            //	授权失败回调
            MediaSessionCompat.showToast(activity, R.string.permi_calender);
        }
    }
}
