/*
 * Copies video time data from a Flutter event onto the registered FlutterMainActivity, then asks
 * for calendar read and write permission. CalendarPermissionCallback takes the result and reads
 * those fields back, so they must be set before the request starts. Nothing happens when
 * MediaSessionCompat.calendarSetupListener is null.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.flutter.bean.SetVideoTimeBean;

import java.util.Map;

import f.p.a.k.util.Logger;
import app.flutter.handler.contract.CalendarSetupListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import io.reactivex.internal.functions.Functions;

public class CalendarSetupHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String event, Map map) {
        CalendarSetupListener listener = MediaSessionCompat.calendarSetupListener;
        if (listener != null) {
            CalendarSetupHolder holder = (CalendarSetupHolder) listener;
            Logger.traceEvent(map.toString());
            // ocRecMap becomes a SetVideoTimeBean through a round trip to JSON text and back.
            holder.activity.videoTimeBean = MediaSessionCompat.fromJson(MediaSessionCompat.toJson(map.get("ocRecMap")),
                    SetVideoTimeBean.class);
            holder.activity.pageUrl = map.get("videoTime").toString();
            // A missing ocOvertime or type defaults to 0; a present value must parse as an
            // integer, so "3" gives 3.
            holder.activity.retryCount = Integer.parseInt(
                    map.get("ocOvertime") == null ? "0" : map.get("ocOvertime").toString());
            holder.activity.pendingRequestCode = Integer.parseInt(
                    map.get("type") != null ? map.get("type").toString() : "0");
            // checkTime stays null when absent rather than becoming an empty string, unlike the
            // numeric fields above.
            holder.activity.lastRoute = map.get("checkTime") == null ? null : map.get("checkTime").toString();
            new RxPermissions(holder.activity)
                    .request("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
                    .subscribe(new CalendarPermissionCallback(holder), Functions.ON_ERROR_MISSING,
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
