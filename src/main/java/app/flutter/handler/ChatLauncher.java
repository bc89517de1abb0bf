/*
 * Starts a chat session from a map of values submitted from Flutter, then closes the Flutter host
 * activity. Each value is read by key and turned into a string. ChatActivity.startChat receives
 * them in a fixed order with a trailing 0.
 */
package app.flutter.handler;

import app.flutter.handler.contract.SubmitContract;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import f.p.a.k.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话启动器
 */
public class ChatLauncher implements SubmitContract {
    public final FlutterMainActivity activity;

    public ChatLauncher(FlutterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(Map arguments) {
        // 日志中不输出会议密码
        Map loggedArguments = new HashMap(arguments);
        // Only the logged copy loses the password; the original map still supplies meetingPwd
        // below.
        loggedArguments.remove("meetingPwd");
        Logger.logError(loggedArguments.toString());
        // Each key read with a bare toString() is required. A missing or null value throws
        // NullPointerException before startChat runs.
        String orgId = arguments.get("orgId").toString();
        String imId = arguments.get("imId").toString();
        String loginRoleId = arguments.get("loginRoleId").toString();
        String pid = arguments.get("pid").toString();
        String memberName = arguments.get("memberName").toString();
        // fileId is the only optional value; an absent or null one becomes an empty string.
        String fileId = null == arguments.get("fileId") ? "" : arguments.get("fileId").toString();
        String modeId = arguments.get("modeId").toString();
        String ocrecId = arguments.get("ocrecId").toString();
        String meetingNo = arguments.get("meetingNo").toString();
        String meetingPwd = arguments.get("meetingPwd").toString();
        String inhosServicetypeId = arguments.get("inhosServicetypeId").toString();
        String ocStatus = arguments.get("ocStatus").toString();
        String mid = arguments.get("mid").toString();
        ChatActivity.startChat(activity,orgId,imId,loginRoleId,pid,memberName,fileId,modeId,ocrecId,meetingNo,meetingPwd,inhosServicetypeId,ocStatus,mid,0);
        // Finishing after startChat closes the Flutter page once the chat has been launched.
        activity.finish();
    }
}
