package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.LoadContract;
import f.k.a.f_2;

import java.util.Map;

/**
 * 电话订单：进入会话（没有会议号）
 */
public class PhoneConsultHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        // Does nothing while phoneConsultContract is null; FlutterMainActivity puts a ChatLauncherWithMeeting there.
        Object contract = MediaSessionCompat.phoneConsultContract;
        if (null != contract) {
            ((LoadContract) contract).onLoad(arguments);
        }
    }
}
