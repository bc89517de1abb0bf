/*
 * Looks up the locally stored chat record with a given MSG_ID, marks it with isSuccess 4, saves
 * it, and has the activity update that message's status on the UI thread. It opens the database,
 * reads every column of T_HOSOA_CHAT_MESREC into a ChatMesRec, and closes the cursor and the
 * database before the update. If no row matches, nothing is written or shown.
 */
package app.chat.task;

import android.database.Cursor;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

import f.p.a.k.util.Logger;

public class LoadRecTask implements Runnable {

    private final ChatActivity activity;
    private final String msgId;

    public LoadRecTask(ChatActivity activity, String msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        ChatMesRec rec = null;
        Cursor cursor = null;
        try {
            activity.chatDao.openDatabase();
            String sql = "select * from T_HOSOA_CHAT_MESREC where MSG_ID = ?";
            Logger.traceEvent("sql:" + sql);
            // msgId is bound as a query argument rather than pasted into the SQL text.
            cursor = activity.chatDao.database.rawQuery(sql, new String[]{msgId});
            // If several rows match, each pass replaces rec, so only the last row is kept.
            while (cursor.moveToNext()) {
                rec = new ChatMesRec();
                rec.setMesrecId(cursor.getInt(cursor.getColumnIndex("MESREC_ID")));
                rec.setContactId(cursor.getInt(cursor.getColumnIndex("CONTACT_ID")));
                rec.setTlsId(cursor.getString(cursor.getColumnIndex("TLS_ID")));
                rec.setMsgFrom(cursor.getInt(cursor.getColumnIndex("MSG_FROM")));
                rec.setMsgType(cursor.getInt(cursor.getColumnIndex("MSG_TYPE")));
                rec.setSendTime(cursor.getLong(cursor.getColumnIndex("SEND_TIME")));
                rec.setMsgContent(cursor.getString(cursor.getColumnIndex("MSG_CONTENT")));
                rec.setFileId(cursor.getString(cursor.getColumnIndex("FILE_ID")));
                rec.setReadStatus(cursor.getInt(cursor.getColumnIndex("READ_STATUS")));
                rec.setPlayStatus(cursor.getInt(cursor.getColumnIndex("PLAY_STATUS")));
                rec.setIsSuccess(cursor.getInt(cursor.getColumnIndex("IS_SUCCESS")));
                rec.setMscUniqueId(cursor.getString(cursor.getColumnIndex("MSC_UNIQUEID")));
                rec.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UPLOAD_STATUS")));
                // The MODE_ID column is what fills busTypeId.
                rec.setBusTypeId(cursor.getInt(cursor.getColumnIndex("MODE_ID")));
                rec.setRecId(cursor.getString(cursor.getColumnIndex("REC_ID")));
                rec.setMsgId(cursor.getString(cursor.getColumnIndex("MSG_ID")));
            }
        } catch (Exception e) {
            Logger.logError("error:" + e.getMessage());
        } finally {
            // The cursor is closed in finally, even if the query or a column read throws.
            activity.chatDao.closeCursor(cursor);
        }
        activity.chatDao.closeDatabase();
        if (rec == null) return;
        // isSuccess 4 goes both to the database and to the object handed to updateMessageStatus.
        rec.setIsSuccess(4);
        activity.chatDao.updateRec(rec);
        // The copy is needed because the anonymous Runnable can only capture effectively final
        // locals, and rec is reassigned in the loop.
        final ChatMesRec result = rec;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateMessageStatus(result);
            }
        });
    }
}
