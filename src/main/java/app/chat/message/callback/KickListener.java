/*
 * Handles forced-offline and expired-signature events in the same way: both start HintActivity in
 * a new task from MApplication.appContext.
 */
package app.chat.message.callback;

import android.content.Intent;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.chat.activity.HintActivity;

/**
 * 账号在别处登录或签名过期时打开提示页，由提示页清除登录信息并回到登录页。
 */
public class KickListener {

    public void onForceOffline() {
        Intent intent = new Intent(MApplication.appContext, HintActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApplication.appContext.startActivity(intent);
    }

    public void onUserSigExpired() {
        onForceOffline();
    }
}
