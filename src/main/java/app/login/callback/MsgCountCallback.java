/*
 * Updates MainActivity's two tab badges from a TabMsgNum response. The chat count drives the
 * consult room badge; the system message count drives the message badge and the launcher icon
 * badge. Counts above 99 show as "99+". onStart and onFinish do nothing, so no loading indicator
 * appears.
 */
package app.login.callback;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.main.bean.TabMsgNum;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class MsgCountCallback extends RequestUtils.CallBack {

    public final MainActivity activity;

    public MsgCountCallback(MainActivity mainActivity, Class clazz, Context context) {
        super(clazz, context);
        activity = mainActivity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object object) {
        TabMsgNum tabMsgNum = (TabMsgNum) object;

        // A count of 0 or less counts as empty. For example, 150 shows "99+" and 7 shows "7".
        if(tabMsgNum.getData().getChatMsgnum()>0){

            activity.consultRoomNumText.setVisibility(View.VISIBLE);
            activity.consultRoomNumLayout.setVisibility(View.VISIBLE);
            if(tabMsgNum.getData().getChatMsgnum()>99){
                activity.consultRoomNumText.setText("99+");
            }else{
                activity.consultRoomNumText.setText(""+tabMsgNum.getData().getChatMsgnum());
            }
        }else{
            activity.consultRoomNumText.setVisibility(View.INVISIBLE);
            // initialized is set by UserInfoCallback when a doctor role with id 26 is found. In
            // that case the empty layout becomes GONE and frees its space; otherwise INVISIBLE
            // keeps the space.
            if(activity.initialized){
                activity.consultRoomNumLayout.setVisibility(View.GONE);
            }else{
                activity.consultRoomNumLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (tabMsgNum.getData().getSysMsgNum() > 0) {
            activity.msgNumText.setVisibility(View.VISIBLE);
            activity.msgNumLayout.setVisibility(View.VISIBLE);
            if (tabMsgNum.getData().getSysMsgNum() > 99) {
                activity.msgNumText.setText("99+");
            } else {
                activity.msgNumText.setText("" + tabMsgNum.getData().getSysMsgNum());
            }
            try {
                // The launcher badge gets the full count, not capped at 99 as the text is.
                ShortcutBadger.applyCountOrThrow(activity, tabMsgNum.getData().getSysMsgNum());
            } catch (ShortcutBadgeException e) {
                // a failed badge update is ignored
                Log.isLoggable("ShortcutBadger", 3);
            }
        } else {
            activity.msgNumText.setVisibility(View.INVISIBLE);
            activity.msgNumLayout.setVisibility(View.INVISIBLE);
            try {
                // A count of 0 clears the launcher badge when there are no system messages.
                ShortcutBadger.applyCountOrThrow(activity, 0);
            } catch (ShortcutBadgeException e) {
                // a failed badge update is ignored
                Log.isLoggable("ShortcutBadger", 3);
            }
        }
    }
}
