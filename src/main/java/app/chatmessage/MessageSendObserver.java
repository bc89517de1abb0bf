/*
 * Sends custom messages for one open chat and applies dispatcher notifications to it.
 * sendCustomMessage builds offline push info from the message type and sends the record's JSON to
 * tlsId. The send callback writes back the success flag, unique id, send time and message id,
 * persists the record in the background and refreshes the activity. update adds incoming records
 * only when both recId and tlsId match, and reloads records on a recall. chatView is cast to
 * ChatActivity throughout, so it must be one.
 */
package app.chatmessage;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.VTIMMessage;

import f.p.a.k.util.Logger;
import f.p.a.k.util.ThreadUtils;
import app.doctor.client.feature.chatmessage.listener.ChatView;
import app.chat.task.AddMsgTask;
import app.chat.task.LoadRecTask;
import app.chat.task.PersistRecTask;
import app.chat.task.SaveRecTask;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天消息处理 - 发送
 */
public class MessageSendObserver implements Observer {

    public ChatView chatView;
    public String tlsId;
    public String recId;

    /**
     * tlsId is the peer that receives sends and whose incoming messages are accepted; recId
     * selects the business record that incoming messages must carry.
     */
    public MessageSendObserver(ChatView chatView, String tlsId, String businessType, String recId) {
        super();
        this.chatView = chatView;
        this.tlsId = tlsId;
        this.recId = recId;
    }

    /**
     * 发送消息
     */
    public void sendCustomMessage(final ChatMesRec chatRec, CustomMsgJson json) {
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        // json.getS() must be non-null here, because its contact name becomes the push title.
        offlinePushInfo.setTitle(json.getS().getContactName());
        // Type 401001 uses the "text" entry of the d map as the description; 401002, 401003 and
        // 401005 use fixed labels. Any other type leaves the description unset.
        if (json.getT() == 401001) {
            offlinePushInfo.setDesc(json.getD().get("text").toString());
        } else if (json.getT() == 401002) {
            offlinePushInfo.setDesc("[图片]");
        } else if (json.getT() == 401003) {
            offlinePushInfo.setDesc("[语音消息]");
        } else if (json.getT() == 401005) {
            offlinePushInfo.setDesc("[视频呼叫]");
        }

        // The payload is the record's JSON content as bytes, and the push description doubles as
        // the message description.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                chatRec.getMsgContent().getBytes(), offlinePushInfo.getDesc(), null);
        String receive = tlsId;
        // Sent one-to-one to tlsId with no group id, at default priority, with the online-only
        // flag set to false.
        V2TIMManager.getMessageManager().sendMessage(message, receive, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // On failure the record is marked isSuccess 1, saved through
                        // PersistRecTask and redrawn.
                        Logger.traceEvent("onError:" + "code:" + code + ",desc:" + desc);
                        ChatActivity activity = (ChatActivity) chatView;
                        chatRec.setIsSuccess(1);
                        ThreadUtils.runInBackground(new PersistRecTask(activity, chatRec));
                        activity.updateMessageStatus(chatRec);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {//发送消息成功
                        /***同步消息id*/
                        VTIMMessage message = new VTIMMessage(v2TIMMessage);
                        // Uses the same seq_rand_timestamp format as ChatMessageDispatcher, so
                        // server-assigned values replace the locally set ones.
                        String msgUniqueId = message.getMessage().getSeq() + "_" + message.getMessage().getRand() + "_" + message.getMessage().timestamp();
                        Logger.traceEvent("onSuccess:" + msgUniqueId + "," + v2TIMMessage.getTimestamp());
                        chatRec.setMscUniqueId(msgUniqueId);//唯一ID

                        /***同步消息时间*/
                        chatRec.setSendTime(v2TIMMessage.getTimestamp());

                        /***同步消息id msgId*/
                        chatRec.setMsgId(v2TIMMessage.getMsgID());

                        ChatActivity activity = (ChatActivity) chatView;
                        // isSuccess 0 marks a delivered message before SaveRecTask stores the
                        // updated record.
                        chatRec.setIsSuccess(0);
                        ThreadUtils.runInBackground(new SaveRecTask(activity, chatRec));
                        activity.updateMessageStatus(chatRec);
                    }
                });
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof ChatMessageDispatcher) {
            if (arg instanceof ChatMesRec) {
                //收消息
                ChatMesRec chatRec = (ChatMesRec) arg;
                Logger.traceEvent("V2TIMMessage" + chatRec.toString());
                // recId must be non-null, or this check throws; records for other business records
                // are skipped.
                if (recId.equals(chatRec.getRecId())) {//判断是否属于当前业务
                    CustomMsgJson customMsgJson = MediaSessionCompat.fromJson(chatRec.getMsgContent(), CustomMsgJson.class);
                    // Only records from the current peer are shown. The add is posted to the UI
                    // thread because update arrives on the dispatcher's background thread, and the
                    // chat is then marked read locally.
                    if (tlsId.equals(chatRec.getTlsId())) {
                        ((ChatActivity) chatView).runOnUiThread(new AddMsgTask((ChatActivity) chatView, chatRec));
                        ((ChatActivity) chatView).markConsultRead();//本地声明已读
                    }
                }
            } else if (arg instanceof String) {
                //消息撤回
                String msgId = (String) arg;
                Logger.traceEvent("消息撤回msgId:" + msgId);
                // Recalls reload records for any msgId without checking the conversation, on a
                // background thread.
                ThreadUtils.runInBackground(new LoadRecTask((ChatActivity) chatView, msgId));
            }
        }
    }
}
