package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.DismissContract;

import f.p.a.k.util.Logger;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 微信登录页跳转
 */
public class WechatLoginPageHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        Logger.logError("微信登录登录页");
        // Delegates to whichever DismissContract is in dismissContract; nothing happens while it is null.
        DismissContract contract = MediaSessionCompat.dismissContract;
        if(null != contract){
            contract.onDismiss();
        }
    }
}
