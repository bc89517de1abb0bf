/*
 * Looks up a calendar account id from the system calendar provider.
 */
package f.p.a.k.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 日历工具
 */
public class CalendarUtils {

    /**
     * 第一个日历账户的 id，没有账户时返回 -1
     */
    public static int getCalendarAccountId(Context context) {
        // The query needs the READ_CALENDAR permission or it throws SecurityException, which is
        // not caught here; with no sort order, the first row is whatever the provider returns
        // first.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"),
                null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }
}
