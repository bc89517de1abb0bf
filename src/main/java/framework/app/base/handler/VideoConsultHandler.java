/*
 * Passes the event arguments unchanged to onSave of the SaveContract stored in
 * MediaSessionCompat.videoConsultContract, which does the work of entering the video-order
 * conversation. A stored object of another type makes the cast throw.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.SaveContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 视频订单：进入会话
 */
public class VideoConsultHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while videoConsultContract is null; FlutterMainActivity puts a ConsultChatLauncher there.
        Object contract = MediaSessionCompat.videoConsultContract;
        if (null != contract) {
            ((SaveContract) contract).onSave(arguments);
        }
    }
}
