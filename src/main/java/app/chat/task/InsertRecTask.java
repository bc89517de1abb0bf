/*
 * Background job that inserts one history record through the chat activity's chatDao, which it
 * reaches through the HistoryLoadCallback that created it, and logs the returned id.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

import f.p.a.k.util.Logger;

public class InsertRecTask implements Runnable {

    private final HistoryLoadCallback outer;
    private final ChatMesRec rec;

    public InsertRecTask(HistoryLoadCallback outer, ChatMesRec rec) {
        this.outer = outer;
        this.rec = rec;
    }

    @Override
    public void run() {
        int id = outer.activity.chatDao.insertRec(rec);
        Logger.traceEvent("insertChatMesrec id:" + id);
    }
}
