/*
 * Opens a Flutter page for the chat's guidance action and picks the route and arguments by
 * busTypeId. Type 1 opens /expertGuide with mid, pid and recId, type 6 opens /inPutGuidancePage
 * with guidRecId, and other types ignore the click.
 */
package app.chat.task;

import android.view.View;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import java.util.HashMap;

public class GuideClickListener implements View.OnClickListener {

    private final ChatActivity activity;

    public GuideClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.busTypeId == 1) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("mid", activity.mid);
            // pid is the contact's real id, so toContact must be set before a type-1 click or this
            // line throws NullPointerException.
            info.put("pid", activity.toContact.getRealId());
            info.put("recId", activity.ocRecId);
            FlutterMainActivity.startFlutter(activity, "/expertGuide", info);
        } else if (activity.busTypeId == 6) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("guidRecId", activity.ocRecId);
            FlutterMainActivity.startFlutter(activity, "/inPutGuidancePage", info);
        }
    }
}
