/*
 * Opens ChatActivity with QR content from Flutter, using the activity held in chatQrContract. The
 * intent carries flag 1 and the qrContent string.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.ChatQrContract;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转聊天页面二维码
 */
public class OpenChatQrHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while chatQrContract is null; the contract must be a ChatActivityHolder.
        ChatQrContract contract = MediaSessionCompat.chatQrContract;
        if(null != contract){
            ChatActivityHolder holder = (ChatActivityHolder) contract;
            // An event whose qrContent is absent or null starts nothing.
            if(arguments.get("qrContent") != null){
                Intent intent = new Intent(holder.activity, ChatActivity.class);
                // Flag value 1 is sent with the QR text; it is a fixed value, not taken from the
                // event.
                intent.putExtra("flag",1);
                intent.putExtra("qrContent",arguments.get("qrContent").toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                holder.activity.startActivity(intent);
            }
        }
    }
}
