/*
 * Builds a chat record from a CustomMsgJson and inserts it through chatDao. When the id is
 * positive, it shows the record at the bottom of the list and starts the file upload on the UI
 * thread by calling uploadMessageFile with "2".
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

public class SendCustomMsgTask implements Runnable {

    private final ChatActivity activity;
    private final CustomMsgJson json;

    public SendCustomMsgTask(ChatActivity activity, CustomMsgJson json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            final ChatMesRec rec = activity.messageBuilder.buildMessage(json);
            int id = activity.chatDao.insertRec(rec);
            rec.setMesrecId(id);
            // The upload starts only after the record is stored and listed, and a non-positive id
            // from insertRec skips both the display and the upload.
            if (id > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.messages.add(rec);
                        activity.chatAdapter.notifyDataSetChanged();
                        activity.chatRecyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
                        activity.uploadMessageFile("2",json,rec);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
