/*
 * Passes the event arguments unchanged to onLoad of the LoadContract stored in
 * MediaSessionCompat.phoneConsultContract, so that contract does the work of entering the
 * phone-order conversation. The cast fails if the stored object is not a LoadContract.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.LoadContract;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 电话订单：进入会话（没有会议号）
 */
public class PhoneConsultHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while phoneConsultContract is null; FlutterMainActivity puts a ChatLauncherWithMeeting there.
        Object contract = MediaSessionCompat.phoneConsultContract;
        if (null != contract) {
            ((LoadContract) contract).onLoad(arguments);
        }
    }
}
