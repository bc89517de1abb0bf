/*
 * Holds IM session state in the static instance: the context that ReconnectCallback uses for
 * toasts and the KickListener that ImSdkListener notifies. isTopActivity checks whether a named
 * activity class is in front.
 */
package app.im.session;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.chat.message.callback.KickListener;

import java.util.List;

public class ImSession {
    public static ImSession instance = new ImSession();
    public Context context;
    public KickListener hostListener;

    public static boolean isTopActivity(Context context, String cName) {
        if (context == null)
            return false;
        if (TextUtils.isEmpty(cName))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested, and its top activity's class name must equal cName
        // exactly; a null context or an empty name returns false earlier.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos != null
                && runningTaskInfos.size() > 0
                && cName.equals(runningTaskInfos.get(0).topActivity.getClassName());
    }
}
