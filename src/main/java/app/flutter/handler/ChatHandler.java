/*
 * Opens a chat through ChatActivity.startChat with fields from a Flutter event, using the
 * FlutterMainActivity of the MediaCallbackJuliet registered as MediaSessionCompat.chatListener.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.ChatListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

public class ChatHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        ChatListener listener = MediaSessionCompat.chatListener;
        if (listener != null) {
            MediaCallbackJuliet holder = (MediaCallbackJuliet) listener;
            Logger.traceEvent(map.toString());
            FlutterMainActivity activity = holder.activity;
            // The keys orgId, imId, pid, memberName, ocrecId, inhosServicetypeId, ocStatus and mid
            // must all be present; only fileId may be missing, and then it is passed as an empty
            // string.
            ChatActivity.startChat(activity, map.get("orgId").toString(), map.get("imId").toString(), "1",
                    map.get("pid").toString(), map.get("memberName").toString(),
                    map.get("fileId") == null ? "" : map.get("fileId").toString(),
                    "1", map.get("ocrecId").toString(), "", "", map.get("inhosServicetypeId").toString(),
                    map.get("ocStatus").toString(), map.get("mid").toString(), 1);
        }
    }
}
