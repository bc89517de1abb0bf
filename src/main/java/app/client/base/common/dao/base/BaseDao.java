/*
 * Manages the single SQLite database that every DAO instance shares. A static Helper and a static
 * open count are changed only under the class lock. openDatabase creates the helper once, fetches
 * the writable connection and increments the count; closeDatabase decrements the count and closes
 * the helper when it reaches zero. Each open therefore needs a matching close. When the database
 * file is first created, Helper builds metadata tables, one TEXT table for each DICTIONARIES entry
 * along with its registration rows, and the chat tables.
 */
package app.client.base.common.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（字典表和聊天记录）。各 DAO 共用一个连接，openDatabase/closeDatabase 成对计数，
 * 最后一个关闭时才真正关闭。
 */
public class BaseDao {
    public static final String DB_NAME = "ihdoctor.db";
    // 字典表：表名、中文名、列（另有 STATUS、ROWNR）
    public static final String[][] DICTIONARIES = {
            {"T_HA_DIC_TREATE_RATE", "用药频次", "TREATE_RATE_ID", "TREATE_RATE_NAME", "FREQUENCY", "TYPE"},
            {"T_HA_DIC_MATERIAL_TYPE", "资料类型", "MATERIAL_TYPE_ID", "MATERIAL_TYPE_CODE", "PARENT_TYPE_ID", "MATERIAL_TYPE_NAME", "KIND_ID"},
            {"T_HA_DIC_RECO_CANCELREASON", "取消原因", "CANCELREASON_ID", "CANCELREASON_CODE", "CANCELREASON_NAME", "USE_TYPE"},
            {"T_HOSOA_DIC_REFREA", "不接诊原因", "REFREA_ID", "REFREA_CODE", "REFREA_NAME"},
            {"T_HOSOA_DIC_SCHOOL", "学校", "SCHOOL_ID", "SCHOOL_NAME"},
            {"T_HOSOA_DIC_GRADE", "年级", "GRADE_ID", "GRADE_NAME"},
            {"T_HOSOA_DIC_SPINE_DIAG", "脊柱诊断", "DIAG_ID", "DIAG_NAME", "DIAG_TYPE"},
            {"T_HOSOA_DIC_INSPECT", "检验类目", "INSPECT_ID", "INSPECT_NAME"},
            {"T_HA_DIC_TAKE_WAY", "服用方法", "TAKE_WAY_ID", "TAKE_WAY_NAME"},
            {"T_HA_DIC_USAGE", "用法", "USAGE_ID", "USAGE_NAME"},
            {"T_HA_DIC_DECOCT", "煎法", "DECOCT_ID", "DECOCT_NAME"},
    };
    /**
     * Shared by all instances and created from the application context so the static field does
     * not keep a caller's Activity alive.
     */
    private static Helper helper;
    /**
     * Counts openDatabase calls that closeDatabase has not yet matched, across all instances.
     */
    private static int openCount;

    public final Context context;
    /**
     * Both names refer to the same connection, which stays assigned after the helper closes; use
     * it only between this instance's own open and close.
     */
    public SQLiteDatabase database, db;

    public BaseDao(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        synchronized (BaseDao.class) {
            if (helper == null) {
                helper = new Helper(context.getApplicationContext());
            }
            // Once the database is open, getWritableDatabase returns the helper's cached
            // connection, so all instances share one SQLiteDatabase.
            database = db = helper.getWritableDatabase();
            openCount++;
        }
    }

    public void open() {
        openDatabase();
    }

    public void closeDatabase() {
        synchronized (BaseDao.class) {
            // An instance that never opened (database null) does not decrement. Example: A opens
            // (1), B opens (2), A closes (1), B closes (0), and only then does the helper close.
            if (database != null && openCount > 0 && --openCount == 0) {
                helper.close();
            }
        }
    }

    public void close() {
        closeDatabase();
    }

    /**
     * Null-safe; it skips cursors that are already closed.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so onCreate runs only for a new database file and
            // existing files are never migrated.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table T_HA_SETUP_SVNDIC (SVNDIC_CODE TEXT, SVNDIC_NAME TEXT, SVN_NO TEXT, UPDATE_TIME INTEGER)");
            db.execSQL("create table T_COM_SDICT_TABLE (SDT_ID TEXT, SDT_NAME TEXT, SDT_CNAME TEXT)");
            db.execSQL("create table T_COM_SDICT_COLUMN (SDT_ID TEXT, COL_CODE TEXT, COL_NAME TEXT, DATA_TYPE TEXT,"
                    + " MAX_LENGTH TEXT, ACCURACY TEXT, IS_PK TEXT, IS_NULL TEXT)");
            // 每个字典登记表和列，版本号 0，与服务器版本不同即会下载
            for (int i = 0; i < DICTIONARIES.length; i++) {
                String[] dic = DICTIONARIES[i];
                StringBuilder sql = new StringBuilder("create table ").append(dic[0]).append(" (");
                ContentValues table = new ContentValues();
                // SDT_ID is the entry's 1-based position in DICTIONARIES, so reordering the array
                // changes the IDs given on new installs.
                table.put("SDT_ID", String.valueOf(i + 1));
                table.put("SDT_NAME", dic[0]);
                table.put("SDT_CNAME", dic[1]);
                db.insert("T_COM_SDICT_TABLE", null, table);
                // The columns are the entry without its first two items, plus STATUS and ROWNR, so
                // the total length stays dic.length. Example: T_HOSOA_DIC_SCHOOL has 4 items and
                // gives SCHOOL_ID, SCHOOL_NAME, STATUS, ROWNR.
                String[] columns = new String[dic.length];
                System.arraycopy(dic, 2, columns, 0, dic.length - 2);
                columns[dic.length - 2] = "STATUS";
                columns[dic.length - 1] = "ROWNR";
                for (int j = 0; j < columns.length; j++) {
                    // Every column is declared TEXT. The first column is marked as primary key and
                    // not nullable only in T_COM_SDICT_COLUMN; the CREATE statement itself
                    // declares no constraints.
                    sql.append(j == 0 ? "" : ", ").append(columns[j]).append(" TEXT");
                    ContentValues column = new ContentValues();
                    column.put("SDT_ID", String.valueOf(i + 1));
                    column.put("COL_CODE", columns[j]);
                    column.put("COL_NAME", columns[j]);
                    column.put("DATA_TYPE", "VARCHAR");
                    column.put("IS_PK", j == 0 ? "1" : "0");
                    column.put("IS_NULL", j == 0 ? "0" : "1");
                    db.insert("T_COM_SDICT_COLUMN", null, column);
                }
                db.execSQL(sql.append(")").toString());
                ContentValues svn = new ContentValues();
                svn.put("SVNDIC_CODE", dic[0]);
                svn.put("SVNDIC_NAME", dic[1]);
                svn.put("SVN_NO", "0");
                db.insert("T_HA_SETUP_SVNDIC", null, svn);
            }
            // Both chat tables use INTEGER AUTOINCREMENT keys, and BaseChatHolder deletes messages
            // by MESREC_ID.
            db.execSQL("create table T_HOSOA_CHAT_CONTACT (CONTACT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TLS_ID TEXT,"
                    + " LOGIN_ROLE_ID TEXT, LOGIN_ROLE_NAME TEXT, REAL_ID TEXT, IMAGE_ID TEXT, CONTACT_NAME TEXT, USER_STATUS INTEGER)");
            db.execSQL("create table T_HOSOA_CHAT_MESREC (MESREC_ID INTEGER PRIMARY KEY AUTOINCREMENT, CONTACT_ID INTEGER,"
                    + " TLS_ID TEXT, MSG_FROM INTEGER, MSG_TYPE INTEGER, SEND_TIME INTEGER, MSG_CONTENT TEXT, MSG_DESC TEXT,"
                    + " FILE_ID TEXT, READ_STATUS INTEGER, PLAY_STATUS INTEGER, IS_SUCCESS INTEGER, MSC_UNIQUEID TEXT,"
                    + " UPLOAD_STATUS INTEGER, MODE_ID INTEGER, REC_ID TEXT, MSG_ID TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
