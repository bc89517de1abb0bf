/*
 * Carries a chosen auto-reply back to the chat screen. When the event arguments hold qrContent,
 * ChatActivity is started from the activity of the ScheduleActivityHolder in
 * MediaSessionCompat.chooseReplyHolder, with flag 1 and the reply as a string extra. An event
 * without qrContent starts nothing.
 */
package framework.app.base.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import app.flutter.handler.ScheduleActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 自动回复：选中的回复带回聊天页面输入框
 */
public class ChooseReplyHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while chooseReplyHolder is null; the contract must be a ScheduleActivityHolder.
        Object contract = MediaSessionCompat.chooseReplyHolder;
        if (null != contract) {
            ScheduleActivityHolder holder = (ScheduleActivityHolder) contract;
            // Same extras as SearchChooseReply: ChatActivity.onNewIntent appends qrContent.
            if (arguments.get("qrContent") != null) {
                Intent intent = new Intent(holder.activity, ChatActivity.class);
                intent.putExtra("flag", 1);
                // toString() accepts whatever type arrived under qrContent, so a number is sent as
                // its text; the null check above keeps this call from throwing.
                intent.putExtra("qrContent", arguments.get("qrContent").toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                holder.activity.startActivity(intent);
            }
        }
    }
}
