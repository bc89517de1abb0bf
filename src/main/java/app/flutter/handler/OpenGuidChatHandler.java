/*
 * Starts a guidance chat by passing Flutter event arguments to ChatActivity.startChat from the
 * activity held in guidChatContract. The argument order matches the chat launchers, but guidRecId
 * and guidStatus take the places of ocrecId and ocStatus. The host activity is not finished.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.GuidChatContract;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import f.p.a.k.util.Logger;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启导诊会话
 */
public class OpenGuidChatHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while guidChatContract is null; the contract must be a GuidChatHolder.
        GuidChatContract contract = MediaSessionCompat.guidChatContract;
        if(null != contract){
            GuidChatHolder holder = (GuidChatHolder) contract;
            // 日志中不输出会议密码
            Map loggedArguments = new HashMap(arguments);
            // Only the logged copy loses meetingPwd; the original map still supplies it to
            // startChat.
            loggedArguments.remove("meetingPwd");
            Logger.logError(loggedArguments.toString());
            // Every key except fileId is required. A missing or null value throws
            // NullPointerException before the chat starts. An absent fileId becomes an empty
            // string.
            ChatActivity.startChat(holder.activity, arguments.get("orgId").toString(), arguments.get("imId").toString(),
                    arguments.get("loginRoleId").toString(), arguments.get("pid").toString(), arguments.get("memberName").toString(),
                    arguments.get("fileId") == null ? "" : arguments.get("fileId").toString(), arguments.get("modeId").toString(),
                    arguments.get("guidRecId").toString(), arguments.get("meetingNo").toString(), arguments.get("meetingPwd").toString(),
                    arguments.get("inhosServicetypeId").toString(), arguments.get("guidStatus").toString(),
                    arguments.get("mid").toString(), 0);
        }
    }
}
