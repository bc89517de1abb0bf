/*
 * Forwards each Flutter Boost event's argument map to the shared submitContract, such as a
 * ChatLauncher, which starts a chat from it.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.SubmitContract;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 接收会话数据
 */
public class ForwardMapHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String methodName, Map arguments) {
        SubmitContract singleton = MediaSessionCompat.submitContract;
        // Events that arrive while no contract is registered are dropped.
        if(null != singleton) singleton.onSubmit(arguments);
    }
}
