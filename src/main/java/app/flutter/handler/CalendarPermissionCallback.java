/*
 * Receives the result of a calendar permission request. When it is granted, it opens
 * SetAcceptTimeActivity with the video time data that CalendarSetupHandler stored on the holder's
 * activity; when it is refused, it shows a toast instead. It is subscribed to that handler's
 * RxPermissions request, so it runs only after those fields have been filled.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;

import io.reactivex.functions.Consumer;

public class CalendarPermissionCallback implements Consumer {

    public final CalendarSetupHolder holder;

    public CalendarPermissionCallback(CalendarSetupHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object object) {
        Boolean granted = (Boolean) object;
        if (granted) {
            Intent intent = new Intent(holder.activity, SetAcceptTimeActivity.class);
            intent.putExtra("ocRecId", holder.activity.videoTimeBean.getOcrecId());
            intent.putExtra("videoTime", holder.activity.pageUrl);
            intent.putExtra("flag", 1);
            intent.putExtra("videoTimebean", holder.activity.videoTimeBean);
            intent.putExtra("type", holder.activity.pendingRequestCode);
            intent.putExtra("ocOvertime", holder.activity.retryCount);
            intent.putExtra("checkTime", holder.activity.lastRoute);
            // The result comes back to the holder's activity under request code 500.
            holder.activity.startActivityForResult(intent, 500);
        } else {
            MediaSessionCompat.showToast(holder.activity, R.string.permi_calender);
        }
    }
}
