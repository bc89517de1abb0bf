/*
 * Starts ChatActivity when a Flutter event arrives and a ChatOpenHolder is registered as
 * MediaSessionCompat.chatOpenListener; the event map is not read.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import java.util.Map;

import app.flutter.handler.contract.ChatOpenListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class ChatOpenHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ChatOpenListener listener = MediaSessionCompat.chatOpenListener;
        if (listener != null) {
            ChatOpenHolder holder = (ChatOpenHolder) listener;
            Intent intent = new Intent(holder.activity, ChatActivity.class);
            // Unlike ChatHandler, this passes no chat parameters, so ChatActivity opens with no
            // extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
    }
}
