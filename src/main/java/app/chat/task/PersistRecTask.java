/*
 * Background job that writes the current state of one chat record back through the activity's
 * chatDao.updateRec, with no UI work.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

public class PersistRecTask implements Runnable {

    private final ChatActivity activity;
    private final ChatMesRec rec;

    public PersistRecTask(ChatActivity activity, ChatMesRec rec) {
        this.activity = activity;
        this.rec = rec;
    }

    @Override
    public void run() {
        activity.chatDao.updateRec(rec);
    }
}
