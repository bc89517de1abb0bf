package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.SaveContract;
import f.k.a.f_2;

import java.util.Map;

/**
 * 视频订单：进入会话
 */
public class VideoConsultHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        // Does nothing while videoConsultContract is null; FlutterMainActivity puts a ConsultChatLauncher there.
        Object contract = MediaSessionCompat.videoConsultContract;
        if (null != contract) {
            ((SaveContract) contract).onSave(arguments);
        }
    }
}
