package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.SubmitContract;

import f.k.a.f_2;

import java.util.Map;

/**
 * 接收会话数据
 */
public class ForwardMapHandler implements f_2.d_2 {

    @Override
    public void a(String methodName, Map arguments) {
        SubmitContract singleton = MediaSessionCompat.submitContract;
        // Passes the raw map unchanged to the SubmitContract; nothing is sent back to Flutter.
        if(null != singleton) singleton.onSubmit(arguments);
    }
}
