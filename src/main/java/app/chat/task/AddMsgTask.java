/*
 * Appends one chat record to the activity's message list, refreshes the adapter and scrolls the
 * list to its last item.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

public class AddMsgTask implements Runnable {

    private final ChatActivity activity;
    private final ChatMesRec rec;

    public AddMsgTask(ChatActivity activity, ChatMesRec rec) {
        this.activity = activity;
        this.rec = rec;
    }

    @Override
    public void run() {
        activity.messages.add(rec);
        activity.chatAdapter.notifyDataSetChanged();
        // The item count is read after the refresh, so the index it gives includes the record just
        // added.
        activity.chatRecyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
    }
}
