/*
 * Stores chat contacts and message records in two SQLite tables through the database handle
 * inherited from BaseDao. Each method opens the database, does its work, and in finally closes its
 * cursor and the database, so no handle is held between calls. saveContact and insertMessage are
 * synchronized, so on one instance their look-up-then-insert steps cannot interleave; listChats
 * and updateMessage are not. Failures are swallowed: the writers report 0 and the reader returns
 * what it got.
 */
package data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallefen.ihdoctor.chat.bean.ChatContact;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

import app.client.base.common.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 聊天联系人和聊天记录的本地存储。
 */
public class ChatDatabase extends BaseDao {

    public ChatDatabase(Context context) {
        super(context);
    }

    /**
     * 按 TLS_ID 保存联系人（已有则更新），返回 CONTACT_ID，失败返回 0。
     */
    public synchronized int saveContact(ChatContact contact) {
        ContentValues values = new ContentValues();
        values.put("TLS_ID", contact.getTlsId());
        values.put("LOGIN_ROLE_ID", contact.getLoginRoleId());
        values.put("LOGIN_ROLE_NAME", contact.getLoginRoleName());
        values.put("REAL_ID", contact.getRealId());
        values.put("IMAGE_ID", contact.getImageId());
        values.put("CONTACT_NAME", contact.getContactName());
        values.put("USER_STATUS", contact.getUserStatus());
        int id = 0;
        Cursor cursor = null;
        try {
            openDatabase();
            // A null TLS id makes this bind throw IllegalArgumentException, which the catch turns
            // into a result of 0.
            cursor = database.rawQuery("select CONTACT_ID from T_HOSOA_CHAT_CONTACT where TLS_ID = ?", new String[]{contact.getTlsId()});
            if (cursor.moveToNext()) {
                // The existing CONTACT_ID is returned, and update leaves it unchanged because
                // values never includes that column.
                id = cursor.getInt(0);
                database.update("T_HOSOA_CHAT_CONTACT", values, "CONTACT_ID = ?", new String[]{String.valueOf(id)});
            } else {
                id = (int) database.insert("T_HOSOA_CHAT_CONTACT", null, values);
            }
        } catch (Exception e) {
            id = 0;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        // insert returns -1 on error, and max maps that to 0, the same result as the exception
        // path.
        return Math.max(id, 0);
    }

    public int insertContact(ChatContact contact) {
        return saveContact(contact);
    }

    /**
     * 联系人发送时间不晚于 maxSendTime 的记录，从最新往前跳过 offset 条取 limit 条，按时间先后返回。
     */
    public ArrayList<ChatMesRec> listChats(int contactId, long maxSendTime, int offset, int limit) {
        ArrayList<ChatMesRec> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            // Sorting newest first lets limit take the newest rows, and MESREC_ID gives equal
            // SEND_TIME values a fixed order across pages. For example, offset 20 with limit 20
            // gives the 21st to 40th newest rows at or before maxSendTime.
            cursor = database.rawQuery("select * from T_HOSOA_CHAT_MESREC where CONTACT_ID = ? and SEND_TIME <= ?"
                            + " order by SEND_TIME desc, MESREC_ID desc limit ? offset ?",
                    new String[]{String.valueOf(contactId), String.valueOf(maxSendTime), String.valueOf(limit), String.valueOf(offset)});
            while (cursor.moveToNext()) {
                ChatMesRec rec = new ChatMesRec();
                // getColumnIndex returns -1 for a missing column and the getter then throws, which
                // ends the loop with the rows read so far.
                rec.setMesrecId(cursor.getInt(cursor.getColumnIndex("MESREC_ID")));
                rec.setContactId(cursor.getInt(cursor.getColumnIndex("CONTACT_ID")));
                rec.setTlsId(cursor.getString(cursor.getColumnIndex("TLS_ID")));
                rec.setMsgFrom(cursor.getInt(cursor.getColumnIndex("MSG_FROM")));
                rec.setMsgType(cursor.getInt(cursor.getColumnIndex("MSG_TYPE")));
                rec.setSendTime(cursor.getLong(cursor.getColumnIndex("SEND_TIME")));
                rec.setMsgContent(cursor.getString(cursor.getColumnIndex("MSG_CONTENT")));
                rec.setMsgDesc(cursor.getString(cursor.getColumnIndex("MSG_DESC")));
                rec.setFileId(cursor.getString(cursor.getColumnIndex("FILE_ID")));
                rec.setReadStatus(cursor.getInt(cursor.getColumnIndex("READ_STATUS")));
                rec.setPlayStatus(cursor.getInt(cursor.getColumnIndex("PLAY_STATUS")));
                rec.setIsSuccess(cursor.getInt(cursor.getColumnIndex("IS_SUCCESS")));
                rec.setMscUniqueId(cursor.getString(cursor.getColumnIndex("MSC_UNIQUEID")));
                rec.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UPLOAD_STATUS")));
                rec.setBusTypeId(cursor.getInt(cursor.getColumnIndex("MODE_ID")));
                rec.setRecId(cursor.getString(cursor.getColumnIndex("REC_ID")));
                rec.setMsgId(cursor.getString(cursor.getColumnIndex("MSG_ID")));
                list.add(rec);
            }
        } catch (Exception e) {
            // 查询失败时返回已读到的记录
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        // Reversal turns the newest-first page into oldest-first order, so rows at times 9, 8, 7
        // come back as 7, 8, 9.
        Collections.reverse(list);
        return list;
    }

    /**
     * 保存一条记录，返回 MESREC_ID，失败返回 0。同一 MSC_UNIQUEID 只存一次，再次保存返回已有的 id。
     */
    public synchronized int insertMessage(ChatMesRec rec) {
        int id = 0;
        Cursor cursor = null;
        try {
            openDatabase();
            // A null or empty id skips the lookup, so such records are always inserted and never
            // deduplicated.
            if (!TextUtils.isEmpty(rec.getMscUniqueId())) {
                cursor = database.rawQuery("select MESREC_ID from T_HOSOA_CHAT_MESREC where MSC_UNIQUEID = ?", new String[]{rec.getMscUniqueId()});
                if (cursor.moveToNext()) {
                    // An existing row is returned as it is; the fields of rec are not written to
                    // it.
                    id = cursor.getInt(0);
                }
            }
            if (id == 0) {
                id = (int) database.insert("T_HOSOA_CHAT_MESREC", null, toValues(rec));
            }
        } catch (Exception e) {
            id = 0;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return Math.max(id, 0);
    }

    public int insertRec(ChatMesRec rec) {
        return insertMessage(rec);
    }

    /**
     * Overwrites every column listed in toValues on the row whose MESREC_ID matches, so null
     * fields in rec replace stored values. If no row matches, nothing changes, and unlike the two
     * insert methods this one is not synchronized.
     */
    public void updateMessage(ChatMesRec rec) {
        try {
            openDatabase();
            database.update("T_HOSOA_CHAT_MESREC", toValues(rec), "MESREC_ID = ?", new String[]{String.valueOf(rec.getMesrecId())});
        } catch (Exception e) {
            // 更新失败时保留原记录
        } finally {
            closeDatabase();
        }
    }

    public void updateRec(ChatMesRec rec) {
        updateMessage(rec);
    }

    /**
     * MESREC_ID is left out so that insert lets the database assign the row id. busTypeId is
     * stored in MODE_ID, which is the column listChats reads it back from, so both sides must
     * change together.
     */
    private static ContentValues toValues(ChatMesRec rec) {
        ContentValues values = new ContentValues();
        values.put("CONTACT_ID", rec.getContactId());
        values.put("TLS_ID", rec.getTlsId());
        values.put("MSG_FROM", rec.getMsgFrom());
        values.put("MSG_TYPE", rec.getMsgType());
        values.put("SEND_TIME", rec.getSendTime());
        values.put("MSG_CONTENT", rec.getMsgContent());
        values.put("MSG_DESC", rec.getMsgDesc());
        values.put("FILE_ID", rec.getFileId());
        values.put("READ_STATUS", rec.getReadStatus());
        values.put("PLAY_STATUS", rec.getPlayStatus());
        values.put("IS_SUCCESS", rec.getIsSuccess());
        values.put("MSC_UNIQUEID", rec.getMscUniqueId());
        values.put("UPLOAD_STATUS", rec.getUploadStatus());
        values.put("MODE_ID", rec.getBusTypeId());
        values.put("REC_ID", rec.getRecId());
        values.put("MSG_ID", rec.getMsgId());
        return values;
    }
}
