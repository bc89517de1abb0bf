/*
 * Closes the video-time settings screen by finishing the activity of the
 * SetAcceptTimeActivity.Holder in MediaSessionCompat.acceptTimeHolder. The event's method name and
 * arguments are never read.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 关闭视频时间设置
 */
public class RemoveAcceptTimeHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while acceptTimeHolder is null.
        Object contract = MediaSessionCompat.acceptTimeHolder;
        if (null != contract) {
            ((SetAcceptTimeActivity.Holder) contract).activity.finish();
        }
    }
}
