/*
 * Builds a chat record from a CustomMsgJson and inserts it through chatDao. When the insert
 * returns a positive id, it adds the record to the list, scrolls to the bottom and passes the
 * record and JSON to messageObserver.sendCustomMessage on the UI thread.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

public class ReceiveCustomMsgTask implements Runnable {

    private final ChatActivity activity;
    private final CustomMsgJson json;

    public ReceiveCustomMsgTask(ChatActivity activity, CustomMsgJson json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            final ChatMesRec rec = activity.messageBuilder.buildMessage(json);
            int id = activity.chatDao.insertRec(rec);
            // The id is stored on the record even when it is not positive, but then the message is
            // neither shown nor handed to the observer.
            rec.setMesrecId(id);
            if (id > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.messages.add(rec);
                        activity.chatAdapter.notifyDataSetChanged();
                        activity.chatRecyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
                        activity.messageObserver.sendCustomMessage(rec,json);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
