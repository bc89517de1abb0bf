/*
 * Background job that saves one chat record's current fields through chatDao.updateRec, with no UI
 * work and no result.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

public class SaveRecTask implements Runnable {

    private final ChatActivity activity;
    private final ChatMesRec rec;

    public SaveRecTask(ChatActivity activity, ChatMesRec rec) {
        this.activity = activity;
        this.rec = rec;
    }

    @Override
    public void run() {
        activity.chatDao.updateRec(rec);
    }
}
