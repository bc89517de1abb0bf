// Stand-in for the device's calendar provider (content://com.android.calendar): the calendars,
// events and reminders tables the app writes and reads, kept in memory while the process runs.
package stub.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<ContentValues> rows(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!tables.containsKey(table)) {
            tables.put(table, new ArrayList<ContentValues>());
        }
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : tables.get(table)) {
            if (uri.getPathSegments().size() < 2 || row.getAsLong("_id") == ContentUris.parseId(uri)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = rows(uri);
        Set<String> columns = new LinkedHashSet<>();
        columns.add("_id");
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", ++nextId);
        rows(uri);
        tables.get(uri.getPathSegments().get(0)).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> gone = rows(uri);
        tables.get(uri.getPathSegments().get(0)).removeAll(gone);
        return gone.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
