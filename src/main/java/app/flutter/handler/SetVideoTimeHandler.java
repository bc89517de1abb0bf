/*
 * Handles a Flutter request to set a video time on the registered SetAcceptTimeActivity. For
 * busTypeId 1 it replaces the calendar reminder: it deletes the event named by eventId, makes sure
 * a calendar account exists, and inserts a new event with a 5-minute reminder. It then sends the
 * new event id and the time to the server through one of two endpoints, chosen by type. For
 * busTypeId 6 it skips the calendar and sends the time with guidRecId; any other busTypeId does
 * nothing. Server responses go to the callback classes from the page package.
 */
package app.flutter.handler;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SetVideoTimeBean;

import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.CalendarUtils;
import f.p.a.k.util.Logger;
import app.flutter.handler.contract.SetVideoTimeListener;
import app.flutter.handler.page.SetAcceptTimeCallback;
import app.flutter.handler.page.SetAcceptTimeRetryCallback;
import app.flutter.handler.page.SetAcceptTimeSaveCallback;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class SetVideoTimeHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        SetVideoTimeListener listener = MediaSessionCompat.setVideoTimeListener;
        if (listener != null) {
            SetAcceptTimeActivity.Holder holder = (SetAcceptTimeActivity.Holder) listener;
            Logger.traceEvent("\u8bbe\u7f6e\u65f6\u95f4\u6570\u636e:" + map.toString());
            // busTypeId is required and must parse as an integer; only the values 1 and 6 are
            // handled below.
            int busTypeId = Integer.parseInt(map.get("busTypeId").toString());
            // This boxed 1 is reused wherever a provider row needs the integer 1.
            Integer one = 1;
            if (busTypeId == 1) {
                // remove the previously created calendar event, if any
                if (map.get("eventId") != null && !TextUtils.isEmpty(map.get("eventId").toString())) {
                    Context context = holder.activity;
                    String eventId = map.get("eventId").toString();
                    try {
                        if (!TextUtils.isEmpty(eventId)) {
                            Uri uri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"),
                                    Long.parseLong(eventId));
                            // The number of deleted rows is only logged; the outcome does not
                            // change the steps that follow.
                            int deleted = context.getContentResolver().delete(uri, null, null);
                            if (deleted != -1) {
                                Logger.traceEvent("\u5220\u9664\u6210\u529f:" + deleted);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Context context = holder.activity;
                String startTime = map.get("newVideoTime").toString();
                // Start and end both come from newVideoTime, which must be present here, so an
                // event built from a yyyy-MM-dd HH:mm value has dtstart equal to dtend.
                String endTime = map.get("newVideoTime").toString();
                Logger.traceEvent("\u63d0\u524d\u63d0\u9192\u5206\u949f\u6570\uff1a5");
                // The code treats a negative id as having no usable calendar account.
                int calendarId = CalendarUtils.getCalendarAccountId(context);
                if (calendarId < 0) {
                    // no calendar account yet: create a local one and look it up again
                    TimeZone zone = TimeZone.getDefault();
                    ContentValues values = new ContentValues();
                    values.put("name", "clinic");
                    values.put("account_name", "clinic.example");
                    values.put("account_type", "com.android.clinic");
                    values.put("calendar_displayName", "clinic");
                    values.put("visible", one);
                    values.put("calendar_color", Integer.valueOf(-16776961));
                    values.put("calendar_access_level", Integer.valueOf(700));
                    values.put("sync_events", one);
                    values.put("calendar_timezone", zone.getID());
                    values.put("ownerAccount", "clinic.example");
                    values.put("canOrganizerRespond", Integer.valueOf(0));
                    // Calendars are inserted as a sync adapter, which the Android calendar
                    // provider requires for creating calendars, with the account name and type
                    // repeated in the query.
                    Uri uri = Uri.parse("content://com.android.calendar/calendars").buildUpon()
                            .appendQueryParameter("caller_is_syncadapter", "true")
                            .appendQueryParameter("account_name", "clinic.example")
                            .appendQueryParameter("account_type", "com.android.clinic").build();
                    Uri inserted = context.getContentResolver().insert(uri, values);
                    // A null insert result or a negative parsed id counts as failure and leaves
                    // calendarId at -1; on success the lookup runs again to get the id that the
                    // helper reports.
                    if ((inserted == null ? -1L : ContentUris.parseId(inserted)) >= 0L) {
                        calendarId = CalendarUtils.getCalendarAccountId(context);
                    } else {
                        calendarId = -1;
                    }
                }
                String newEventId;
                // Without a calendar, no event is written and newEventId stays null, and that null
                // is still sent to the server.
                if (calendarId >= 0) {
                    Calendar instance = Calendar.getInstance();
                    // Both times default to now, and keep that value if startTime is empty or
                    // fails to parse.
                    long startMillis = instance.getTimeInMillis();
                    long endMillis = instance.getTimeInMillis();
                    Calendar parsed = Calendar.getInstance();
                    if (!TextUtils.isEmpty(startTime)) {
                        // The text is parsed in the device's default time zone and locale into
                        // epoch milliseconds.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            parsed.setTime(format.parse(startTime));
                            startMillis = parsed.getTimeInMillis();
                            parsed.setTime(format.parse(endTime));
                            endMillis = parsed.getTimeInMillis();
                        } catch (ParseException e) {
                            Logger.traceEvent(e.getMessage());
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("title", "\u63d0\u9192");
                    values.put("description",
                            "5\u5206\u949f\u540e\u6709\u89c6\u9891\u95ee\u8bca\uff0c\u8bf7\u63d0\u524d\u505a\u597d\u51c6\u5907");
                    values.put("calendar_id", Integer.valueOf(calendarId));
                    values.put("dtstart", Long.valueOf(startMillis));
                    values.put("dtend", Long.valueOf(endMillis));
                    // hasAlarm marks the event as having reminders, which matches the reminder row
                    // inserted next.
                    values.put("hasAlarm", one);
                    values.put("eventTimezone", "Asia/Shanghai");
                    Uri uri = context.getContentResolver()
                            .insert(Uri.parse("content://com.android.calendar/events"), values);
                    if (uri != null) {
                        // The new event's row id is taken from the returned URI and reused as the
                        // reminder's event_id and as newEventId.
                        long parseId = ContentUris.parseId(uri);
                        // reminder 5 minutes before the event
                        ContentValues reminder = new ContentValues();
                        reminder.put("event_id", Long.valueOf(parseId));
                        reminder.put("minutes", Integer.valueOf(5));
                        reminder.put("method", one);
                        // newEventId is set only when both the event and its reminder were
                        // inserted; an event whose reminder insert failed still exists, but its id
                        // is not reported.
                        if (context.getContentResolver()
                                .insert(Uri.parse("content://com.android.calendar/reminders"), reminder) != null) {
                            newEventId = String.valueOf(parseId);
                        } else {
                            newEventId = null;
                        }
                    } else {
                        newEventId = null;
                    }
                } else {
                    newEventId = null;
                }
                // type must be present and numeric. The value 2 selects the VIDEO_TIME_CHECK
                // endpoint with checkStatus 1 and SetAcceptTimeRetryCallback; any other value
                // selects setVideoTimeUrl with SetAcceptTimeCallback.
                int type = Integer.parseInt(map.get("type").toString());
                Logger.traceEvent("type:" + type);
                String ocrecId;
                // A missing ocrecId is sent as an empty string.
                if (map.get("ocrecId") == null) {
                    ocrecId = "";
                } else {
                    ocrecId = map.get("ocrecId").toString();
                }
                String videoTime;
                if (map.get("newVideoTime") == null) {
                    videoTime = "";
                } else {
                    videoTime = map.get("newVideoTime").toString();
                }
                // The bean is rebuilt from ocRecMap through JSON only when the activity's flag is
                // 1; otherwise the callbacks receive null.
                SetVideoTimeBean bean = holder.activity.flag == 1
                        ? MediaSessionCompat.fromJson(MediaSessionCompat.toJson(map.get("ocRecMap")), SetVideoTimeBean.class)
                        : null;
                if (type == 2) {
                    SetAcceptTimeActivity activity = holder.activity;
                    // The record id goes into the URI, while eventId, videoTime and checkStatus
                    // are added as string parameters of a PUT request.
                    ParamsBuild build = new ParamsBuild(activity, ApiUrls.VIDEO_TIME_CHECK);
                    build.addUri(ocrecId);
                    build.addStr("checkStatus", "1");
                    build.addStr("eventId", newEventId);
                    build.addStr("videoTime", videoTime);
                    RequestUtils.getInstance(activity)
                            .put(build, new SetAcceptTimeRetryCallback(activity, ReturnBase.class, activity, videoTime, bean));
                } else {
                    SetAcceptTimeActivity activity = holder.activity;
                    ParamsBuild build = new ParamsBuild(activity, ApiUrls.setVideoTimeUrl);
                    build.addUri(ocrecId);
                    build.addStr("eventId", newEventId);
                    build.addStr("videoTime", videoTime);
                    RequestUtils.getInstance(activity)
                            .put(build, new SetAcceptTimeCallback(activity, ReturnBase.class, activity, videoTime, bean));
                }
            } else if (busTypeId == 6) {
                // Sends the record id as a guidRecId parameter and fills the path with it. There is
                // no calendar work and no eventId.
                String guidRecId = map.get("ocrecId") == null ? "" : map.get("ocrecId").toString();
                String videoTime;
                if (map.get("newVideoTime") == null) {
                    videoTime = "";
                } else {
                    videoTime = map.get("newVideoTime").toString();
                }
                SetVideoTimeBean bean = holder.activity.flag == 1
                        ? MediaSessionCompat.fromJson(MediaSessionCompat.toJson(map.get("ocRecMap")), SetVideoTimeBean.class)
                        : null;
                SetAcceptTimeActivity activity = holder.activity;
                // This reuses the VIDEO_TIME_CHECK endpoint of the type 2 path but answers through
                // SetAcceptTimeSaveCallback.
                ParamsBuild build = new ParamsBuild(activity, ApiUrls.VIDEO_TIME_CHECK);
                build.addUri(guidRecId);
                build.addStr("guidRecId", guidRecId);
                build.addStr("videoTime", videoTime);
                // Unlike busTypeId 1, newVideoTime may be absent here without failing, since it is
                // read only behind the null check.
                RequestUtils.getInstance(activity)
                        .put(build, new SetAcceptTimeSaveCallback(activity, ReturnBase.class, activity, videoTime, bean));
            }
        }
    }
}
