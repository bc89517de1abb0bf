/*
 * Date helpers for chat messages. weekdayOf names the weekday of a date string, and
 * formatMessageTime renders a seconds timestamp more briefly the more recent it is.
 * currentUnixSeconds gives the current time in whole seconds. Each method builds its own formatter
 * rather than using the shared dateFormat.
 */
package app.im.session;

import android.content.Context;

import com.rallefen.ihdoctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * dateFormat is a shared static instance.
 */
public class DateFormatUtil {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Parses only a leading yyyy-MM-dd, so a full "yyyy-MM-dd HH:mm:ss" string also works, because
     * DateFormat.parse(String) need not consume the whole text.
     */
    public static String weekdayOf(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(dateString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
        // directly; for example, 4 gives index 3.
        int weekVal = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks[weekVal < 0 ? 0 : weekVal];
    }

    /**
     * timestamp is in seconds, and zero returns an empty string.
     */
    public static String formatMessageTime(Context context, long timestamp) {
        if (timestamp == 0L) {
            return "";
        }
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTimeInMillis(timestamp * 1000);
        Date transDate = thatDay.getTime();
        SimpleDateFormat format;
        String timeStr;
        Calendar today = Calendar.getInstance();

        // A time not earlier than now, whether equal or in the future, gets the full
        // year-month-day form without clock time.
        if (!today.after(thatDay)) {
            format = new SimpleDateFormat("yyyy"
                    + context.getResources().getString(R.string.time_year) + "MM"
                    + context.getResources().getString(R.string.time_month) + "dd"
                    + context.getResources().getString(R.string.time_day));
        } else {

            // today becomes today's midnight, and anything after it shows only the clock time,
            // such as 09:05.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            if (today.before(thatDay)) {
                format = new SimpleDateFormat("HH:mm");
                timeStr = format.format(transDate);
                return timeStr;
            } else {

                // The boundary is now yesterday's midnight. A message at exactly today's midnight
                // lands here and shows as yesterday 00:00.
                today.add(Calendar.DAY_OF_MONTH, -1);
                if (today.before(thatDay)) {
                    format = new SimpleDateFormat("HH:mm");
                    timeStr = format.format(transDate);

                    return context.getResources().getString(R.string.time_yesterday) + " " + timeStr;
                } else {
                    // Moves the boundary to January 1 of the current year. Later times omit
                    // the year; earlier ones show it.
                    today.add(Calendar.DAY_OF_MONTH, 1);
                    // The one-day add-back restores today's midnight first, so on January 1, when
                    // yesterday belongs to the previous year, the boundary still lands in the
                    // current year.
                    today.set(Calendar.DAY_OF_MONTH, 1);
                    today.set(Calendar.MONTH, 0);
                    if (today.before(thatDay)) {
                        format = new SimpleDateFormat("M" + context.getResources().getString(R.string.time_month) + "d" + context.getResources().getString(R.string.time_day) + " HH:mm");
                    } else {
                        format = new SimpleDateFormat("yyyy"
                                + context.getResources().getString(R.string.time_year) + "MM"
                                + context.getResources().getString(R.string.time_month) + "dd"
                                + context.getResources().getString(R.string.time_day) + " HH:mm");
                    }
                }
            }
        }

        timeStr = format.format(transDate);
        return timeStr;
    }

    public static Long currentUnixSeconds() {
        // Integer division truncates, so 5999 ms gives 5 s.
        return Long.valueOf(String.valueOf(System.currentTimeMillis() / 1000));
    }


}
