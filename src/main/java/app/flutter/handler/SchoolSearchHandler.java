/*
 * Searches the local school table for names that contain the event's searchStr and returns the
 * matches to Flutter as the sendSchools event. The database comes from the presenter of the
 * MediaCallbackGrove registered as schoolSearchListener. The database is opened and queried, and
 * then the cursor and database are closed whatever happened, so a failed query still gets a reply,
 * with an empty or partial list.
 */
package app.flutter.handler;

import android.database.Cursor;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.client.base.common.dao.base.BaseDao;
import app.flutter.handler.contract.SchoolSearchListener;
import f.p.a.k.util.Logger;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class SchoolSearchHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        SchoolSearchListener listener = MediaSessionCompat.schoolSearchListener;
        if (listener != null) {
            MediaCallbackGrove holder = (MediaCallbackGrove) listener;
            // searchStr must be present; an empty string matches every row with status 1, because
            // the pattern becomes %%.
            String searchStr = map.get("searchStr").toString();
            BaseDao dao = holder.activity.flutterPresenter;
            ArrayList list = new ArrayList<>();
            Cursor cursor = null;
            try {
                try {
                    dao.openDatabase();
                    // the search text is bound as an argument so that it cannot alter the query
                    cursor = dao.database.rawQuery("select * from T_HOSOA_DIC_SCHOOL where SCHOOL_NAME like ?"
                            + " and status=1 order by ROWNR", new String[]{"%" + searchStr + "%"});
                    // Each row becomes a map holding SCHOOL_NAME and SCHOOL_ID, added to the list
                    // in ROWNR order.
                    while (cursor.moveToNext()) {
                        HashMap school = new HashMap<>();
                        school.put("SCHOOL_NAME", cursor.getString(cursor.getColumnIndex("SCHOOL_NAME")));
                        school.put("SCHOOL_ID", cursor.getString(cursor.getColumnIndex("SCHOOL_ID")));
                        list.add(school);
                    }
                } catch (Exception e) {
                    // Errors are only logged, so rows read before the failure are still sent back.
                    Log.e("BasicDataDao", e.getMessage());
                }
            } catch (Throwable e) {
                // ignored; the cursor and database are still closed below
            }
            dao.closeCursor(cursor);
            dao.closeDatabase();
            Logger.traceEvent("getSchools:" + searchStr + "," + list.size());
            HashMap result = new HashMap<>();
            result.put("schools", list);
            FlutterBoostPlugin.singleton().sendEvent("sendSchools", result);
        }
    }
}
