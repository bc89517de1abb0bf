/*
 * Stores and reads dictionary data in the local SQLite database that BaseDao opens and closes.
 * saveDictionary replaces one table's rows with rows from a server reply. It picks which map keys
 * to write from the column list recorded for that table in T_COM_SDICT_TABLE and
 * T_COM_SDICT_COLUMN, then records the version number and time in T_HA_SETUP_SVNDIC. Each query
 * method opens the database, reads rows with status 1 in ROWNR order, and closes the cursor and
 * database itself, so calls do not share an open connection. Query errors are logged, and the rows
 * read before the error are returned.
 */
package data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.client.base.common.dao.base.BaseDao;
import com.rallefen.ihdoctor.common.dao.bean.BasicDataItem;
import com.rallefen.ihdoctor.common.dao.bean.ConMaterialTypeItem;
import com.rallefen.ihdoctor.common.dao.bean.FrequencyDataItem;
import com.rallefen.ihdoctor.common.dao.bean.TableBean;
import com.rallefen.ihdoctor.main.bean.DictionaryReturnBean;

import f.p.a.k.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicDataDao extends BaseDao {
    public BasicDataDao(Context context) {
        super(context);
    }

    public void saveDictionary(DictionaryReturnBean bean, String tableName, String svnNo) {
        // A null or blank table name, or a reply with no rows, returns before the database is
        // opened, so nothing is deleted.
        if (tableName == null || "".equals(tableName.trim())) {
            return;
        }
        List<Map<String, String>> data = bean.getData();
        if (data != null && !data.isEmpty()) {
            openDatabase();
            // The delete, the inserts and the version update form one transaction. It is marked
            // successful only at the end, so any early return or thrown exception also rolls back
            // the delete.
            database.beginTransaction();
            try {
            // An empty where clause removes every row of the table.
            database.delete(tableName, "", null);
            ArrayList<TableBean> arrayList = new ArrayList<>();
            Cursor cursor = null;
            try {
                try {
                    cursor = database.rawQuery(
                            "select t.SDT_NAME,t.SDT_CNAME,c.* from T_COM_SDICT_TABLE t  inner join T_COM_SDICT_COLUMN c  on t.SDT_ID=c.SDT_ID where t.SDT_NAME=?",
                            new String[]{tableName});
                    // Each result row describes one column of the target table. getColumnIndex
                    // gives -1 for a missing column, which makes getString throw and ends the loop
                    // with the columns read so far.
                    while (cursor.moveToNext()) {
                        TableBean tableBean = new TableBean();
                        tableBean.setSdtCname(cursor.getString(cursor.getColumnIndex("SDT_CNAME")));
                        tableBean.setColCode(cursor.getString(cursor.getColumnIndex("COL_CODE")));
                        tableBean.setColName(cursor.getString(cursor.getColumnIndex("COL_NAME")));
                        tableBean.setDataType(cursor.getString(cursor.getColumnIndex("DATA_TYPE")));
                        tableBean.setMaxLength(cursor.getString(cursor.getColumnIndex("MAX_LENGTH")));
                        tableBean.setAccuracy(cursor.getString(cursor.getColumnIndex("ACCURACY")));
                        tableBean.setIdPk(cursor.getString(cursor.getColumnIndex("IS_PK")));
                        tableBean.setIsNull(cursor.getString(cursor.getColumnIndex("IS_NULL")));
                        arrayList.add(tableBean);
                    }
                } catch (Exception e) {
                    Log.e("BasicDataDao", e.getMessage());
                }
            } catch (Throwable th) {
                // errors are ignored; the rows found so far are still written below
            }
            closeCursor(cursor);
            // With no known columns, returning here ends the transaction without marking it
            // successful, so the rows deleted above are restored.
            if (arrayList.isEmpty()) {
                return;
            }
            for (Map<String, String> map : data) {
                ContentValues contentValues = new ContentValues();
                for (TableBean tableBean2 : arrayList) {
                    // Only keys that match a known column code are written, and a missing key
                    // stores null. For example, columns A and B with the map {A: "1", C: "2"}
                    // insert A = "1" and B = null, and C is dropped.
                    contentValues.put(tableBean2.getColCode(), map.get(tableBean2.getColCode()));
                }
                database.insert(tableName, null, contentValues);
            }
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("SVNDIC_CODE", tableName);
            // Every metadata row comes from the same T_COM_SDICT_TABLE row through the join, so
            // the first row's SDT_CNAME serves for the whole table.
            contentValues2.put("SVNDIC_NAME", arrayList.get(0).getSdtCname());
            contentValues2.put("SVN_NO", svnNo);
            // Stored as epoch milliseconds.
            contentValues2.put("UPDATE_TIME", Long.valueOf(Calendar.getInstance().getTimeInMillis()));
            // Changes only an existing version row for this table; if none matches, no row is
            // added.
            database.update("T_HA_SETUP_SVNDIC", contentValues2, "SVNDIC_CODE=?", new String[]{tableName});
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                closeDatabase();
            }
        }
    }

    /**
     * Reads every column of every status-1 row of tableName, in ROWNR order, as a string into a
     * map keyed by column name. The table needs STATUS and ROWNR columns. Each value is also
     * traced.
     */
    public final ArrayList<Map<String, Object>> queryTableRows(String tableName) {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                openDatabase();
                // The table name goes straight into the SQL text, so it must name an existing
                // table.
                cursor = database.rawQuery("select * from " + tableName + " where status=1 order by ROWNR", null);
                while (cursor.moveToNext()) {
                    HashMap hashMap = new HashMap();
                    for (String columnName : cursor.getColumnNames()) {
                        Logger.traceEvent("name:" + columnName + "," + cursor.getString(cursor.getColumnIndex(columnName)));
                        hashMap.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                    arrayList.add(hashMap);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable th) {
            // errors are ignored; the rows read so far are returned
        }
        // Runs after success and after a caught error alike, so the database is closed on every
        // path that returns.
        closeCursor(cursor);
        closeDatabase();
        return arrayList;
    }

    /**
     * codeColumn, nameColumn and idColumn name the columns copied into each item's code, name and
     * id. A name missing from the table stops reading at the first row, which gives an empty list.
     */
    public final ArrayList<BasicDataItem> queryBasicItems(String tableName, String codeColumn, String nameColumn, String idColumn) {
        ArrayList<BasicDataItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                openDatabase();
                cursor = database.rawQuery("select * from " + tableName + " where status=1 order by ROWNR", null);
                while (cursor.moveToNext()) {
                    BasicDataItem basicDataItem = new BasicDataItem();
                    basicDataItem.setDicCode(cursor.getString(cursor.getColumnIndex(codeColumn)));
                    basicDataItem.setDicName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                    basicDataItem.setDicId(cursor.getString(cursor.getColumnIndex(idColumn)));
                    arrayList.add(basicDataItem);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable th) {
            // errors are ignored; the rows read so far are returned
        }
        closeCursor(cursor);
        closeDatabase();
        return arrayList;
    }

    public ArrayList<FrequencyDataItem> queryFrequencyItems(int type) {
        ArrayList<FrequencyDataItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                openDatabase();
                // type is an int and is joined into the SQL as a plain number; for example, type 2
                // gives "type=2".
                cursor = database.rawQuery("select * from T_HA_DIC_TREATE_RATE where status=1 and type=" + type + " order by ROWNR", null);
                while (cursor.moveToNext()) {
                    FrequencyDataItem frequencyDataItem = new FrequencyDataItem();
                    frequencyDataItem.setFrequency(cursor.getString(cursor.getColumnIndex("FREQUENCY")));
                    frequencyDataItem.setName(cursor.getString(cursor.getColumnIndex("TREATE_RATE_NAME")));
                    frequencyDataItem.setId(cursor.getString(cursor.getColumnIndex("TREATE_RATE_ID")));
                    arrayList.add(frequencyDataItem);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable th) {
            // errors are ignored; the rows read so far are returned
        }
        closeCursor(cursor);
        closeDatabase();
        return arrayList;
    }

    public ArrayList<ConMaterialTypeItem> queryMaterialTypes() {
        ArrayList<ConMaterialTypeItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                openDatabase();
                cursor = database.rawQuery("select * from T_HA_DIC_MATERIAL_TYPE where STATUS = 1 order by ROWNR", null);
                while (cursor.moveToNext()) {
                    ConMaterialTypeItem conMaterialTypeItem = new ConMaterialTypeItem();
                    conMaterialTypeItem.setMaterialTypeId(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_ID")));
                    conMaterialTypeItem.setMaterialTypeCode(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_CODE")));
                    conMaterialTypeItem.setParentTypeId(cursor.getString(cursor.getColumnIndex("PARENT_TYPE_ID")));
                    conMaterialTypeItem.setMaterialTypeName(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_NAME")));
                    // KIND_ID is read as an int; getInt on an SQLite NULL returns 0.
                    conMaterialTypeItem.setKindId(cursor.getInt(cursor.getColumnIndex("KIND_ID")));
                    arrayList.add(conMaterialTypeItem);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable th) {
            // errors are ignored; the rows read so far are returned
        }
        closeCursor(cursor);
        closeDatabase();
        return arrayList;
    }

    /**
     * Reads rows into maps the same way as queryTableRows, fixed to T_HOSOA_DIC_SPINE_DIAG and
     * limited to DIAG_TYPE 1.
     */
    public ArrayList<Map<String, Object>> querySpineDiagnoses() {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                openDatabase();
                cursor = database.rawQuery("select * from " + "T_HOSOA_DIC_SPINE_DIAG" + " where status=1 AND DIAG_TYPE = 1 order by ROWNR", null);
                while (cursor.moveToNext()) {
                    HashMap hashMap = new HashMap();
                    for (String str : cursor.getColumnNames()) {
                        Logger.traceEvent("name:" + str + "," + cursor.getString(cursor.getColumnIndex(str)));
                        hashMap.put(str, cursor.getString(cursor.getColumnIndex(str)));
                    }
                    arrayList.add(hashMap);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable th) {
            // errors are ignored; the rows read so far are returned
        }
        closeCursor(cursor);
        closeDatabase();
        return arrayList;
    }
}
