/*
 * Turns a page of server chat records into ChatMesRec objects tagged with the current contactId,
 * busTypeId and ocRecId, queues each for a local insert through InsertRecTask, and merges the page
 * into the activity's message list. The msgId given at construction picks the mode: when empty,
 * the page is appended and the list scrolls to the bottom; otherwise the page is put in front as
 * older history. onFinish stops the refresh indicator.
 */
package app.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.ChatRecords;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import f.p.a.k.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoadCallback extends RequestUtils.CallBack {

    /**
     * Package-private so InsertRecTask can reach the activity's chatDao.
     */
    final ChatActivity activity;
    private final String msgId;

    public HistoryLoadCallback(ChatActivity activity, Class responseClass, Context context, String msgId) {
        super(responseClass, context);
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(Object response) {
        ChatRecords data = (ChatRecords) response;
        try {
            List<ChatMesRec> records = new ArrayList<>();
            for (int i = 0; i < data.getData().size(); i++) {
                ChatRecordsData chatRecordsData = data.getData().get(i);
                ChatMesRec rec = new ChatMesRec();
                rec.setContactId(activity.contactId);
                rec.setTlsId(chatRecordsData.getFromAccount());
                rec.setMsgFrom(chatRecordsData.getIsMineFlag());
                rec.setMsgType(chatRecordsData.getMsgJson().getT());
                // sendTime arrives as a string and must parse as a long. A bad value throws, and
                // the catch below drops the whole page, while inserts already queued for earlier
                // records still run.
                rec.setSendTime(Long.parseLong(chatRecordsData.getSendTime()));
                rec.setMsgContent(chatRecordsData.getMsgContent());
                // Records from the server are stored as already read.
                rec.setReadStatus(1);
                rec.setPlayStatus(chatRecordsData.getOpenStatus());
                rec.setIsSuccess(chatRecordsData.getIsSuccess());
                rec.setMscUniqueId(chatRecordsData.getMscUniqueid());
                rec.setBusTypeId(activity.busTypeId);
                rec.setRecId(activity.ocRecId);
                // Each insert runs in the background apart from the list update, so the list can
                // show records before they are stored.
                ThreadUtils.runInBackground(new InsertRecTask(this, rec));
                records.add(rec);
            }
            if (records.size() > 0) {
                if (TextUtils.isEmpty(msgId)) {
                    // In append mode, if the page's last record has the same mscUniqueId as any
                    // record in loadedRecords, loadingHistory is set to true; the page is appended
                    // either way.
                    if (activity.loadedRecords.size() > 0) {
                        ChatMesRec mesRec = records.get(records.size() - 1);
                        for (ChatMesRec loadedRec : activity.loadedRecords) {
                            if (mesRec.getMscUniqueId().equals(loadedRec.getMscUniqueId())) {
                                activity.loadingHistory = true;
                                break;
                            }
                        }
                    }
                    activity.messages.addAll(records);
                } else {
                    activity.messages.addAll(0, records);
                }
                activity.chatAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(msgId)) {
                    activity.chatRecyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
                } else {
                    // After N records are put at the top, scrolling to position N keeps the
                    // earlier first message in view: with 20 new records it moves from index 0 to
                    // 20.
                    activity.chatRecyclerView.scrollToPosition(records.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
