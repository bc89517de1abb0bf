/*
 * Puts an older page of server chat records in front of the activity's message list and refreshes
 * the adapter. Unlike HistoryLoadCallback, it stores nothing locally, sets no contactId, busTypeId
 * or recId, and does not scroll. onFinish stops the refresh indicator.
 */
package app.chat.task;

import android.content.Context;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.ChatRecords;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import f.p.a.k.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MoreRecordsCallback extends RequestUtils.CallBack {

    private final ChatActivity activity;

    public MoreRecordsCallback(ChatActivity activity, Class responseClass, Context context) {
        super(responseClass, context);
        this.activity = activity;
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
        // A null data list skips the conversion, but the adapter is still refreshed below.
        if (data.getData() != null) {
            List<ChatMesRec> records = new ArrayList<>();
            for (int i = 0; i < data.getData().size(); i++) {
                ChatRecordsData chatRecordsData = data.getData().get(i);
                Logger.traceEvent("getIsMineFlag:" + chatRecordsData.getIsMineFlag());
                ChatMesRec rec = new ChatMesRec();
                rec.setTlsId(chatRecordsData.getFromAccount());
                rec.setMsgFrom(chatRecordsData.getIsMineFlag());
                rec.setMsgType(chatRecordsData.getMsgJson().getT());
                // sendTime must parse as a long, and with no catch here a bad value throws out of
                // onSuccess before anything is added to the list.
                rec.setSendTime(Long.parseLong(chatRecordsData.getSendTime()));
                rec.setMsgContent(chatRecordsData.getMsgContent());
                rec.setReadStatus(1);
                rec.setPlayStatus(chatRecordsData.getOpenStatus());
                // isSuccess is forced to 0 instead of coming from the server, and readStatus is
                // set to 1.
                rec.setIsSuccess(0);
                rec.setMscUniqueId(chatRecordsData.getMscUniqueid());
                records.add(rec);
            }
            // Adding at index 0 keeps the page's own order and puts the whole page before the
            // existing messages.
            activity.messages.addAll(0, records);
        }
        activity.chatAdapter.notifyDataSetChanged();
    }

}
