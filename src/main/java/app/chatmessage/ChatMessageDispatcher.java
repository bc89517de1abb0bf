/*
 * Turns incoming instant messages into stored chat records and passes them on to its own
 * observers, acting as observer of a MessageSource and as an Observable in one object. For a
 * custom-element message, update parses the UTF-8 JSON payload, then on a background thread stores
 * a contact and a message through ChatDatabase. After a successful insert it sends an app-wide
 * broadcast and notifies observers with the ChatMesRec. A recalled-message id arriving as a String
 * is forwarded unchanged, so observers tell the two cases apart by argument type. One shared
 * instance comes from getInstance.
 */
package app.chatmessage;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.chat.bean.ChatContact;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.VTIMMessage;

import data.dao.ChatDatabase;
import f.p.a.k.util.Logger;
import f.p.a.k.util.ThreadUtils;
import app.im.chatmessage.listener.MessageSource;
import app.im.session.IntentActions;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知总线
 * 各个监听者收发消息的总接口
 */
public class ChatMessageDispatcher extends Observable implements Observer {

    /**
     * Declared volatile so the double-checked lock in getInstance never exposes a partly built
     * instance to another thread.
     */
    public static volatile ChatMessageDispatcher instance;
    /**
     * Built from the application context on the first received message and reused by every later
     * one, including inside the background runnable.
     */
    public ChatDatabase chatDatabase;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static ChatMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (ChatMessageDispatcher.class) {
                if (instance == null) {
                    instance = new ChatMessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other Observable are ignored, as are arguments that match none of
        // the three branches.
        if (o instanceof MessageSource) {
            if (arg instanceof V2TIMMessage) {//接收到的消息
                if (chatDatabase == null) {
                    chatDatabase = new ChatDatabase(MApplication.appContext);
                }
                final V2TIMMessage v2TIMMessage = (V2TIMMessage) arg;
                VTIMMessage message = new VTIMMessage(v2TIMMessage);
                // Joins seq, rand and timestamp with underscores: seq 12, rand 345 and timestamp
                // 1000 give "12_345_1000". MessageSendObserver builds the same format when a send
                // succeeds, so sent and received records share one key form.
                final String uniqueId = message.getMessage().getSeq() + "_" + message.getMessage().getRand() + "_" + message.getMessage().timestamp();
                // These values are copied into finals so the anonymous Runnable below can read
                // them after update returns.
                final long timestamp = v2TIMMessage.getTimestamp();
                final String sender = v2TIMMessage.getSender();
                final String nickName = v2TIMMessage.getNickName();
                final String faceUrl = v2TIMMessage.getFaceUrl();
                final String userId = v2TIMMessage.getUserID();
                final int status = v2TIMMessage.getStatus();
                final int elemType = v2TIMMessage.getElemType();
                final boolean isSelf = v2TIMMessage.isSelf();
                final boolean isRead = v2TIMMessage.isRead();
                final boolean isPeerRead = v2TIMMessage.isPeerRead();
                final String msgId = v2TIMMessage.getMsgID();

                Logger.traceEvent("sender:" + sender + "," + "localMsgId:" + v2TIMMessage.getMsgID());

                // Only custom-element messages are stored; every other element type is logged and
                // then dropped.
                if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {//自定义消息
                    try {
                        V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
                        // Payload is read as UTF-8; any exception while reading or in the fromJson call
                        // is printed and the message dropped.
                        final String msgContent = new String(customElem.getData(), "UTF-8");//内容
                        Logger.traceEvent(msgContent);
                        final CustomMsgJson customMsg = MediaSessionCompat.fromJson(msgContent, CustomMsgJson.class);
                        // A null parse result stores nothing and notifies no one.
                        if (customMsg != null) {
                            // Database writes, the broadcast and observer notification all run on
                            // the background thread, not on the caller's thread.
                            ThreadUtils.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    ChatContact chatContact = new ChatContact();
                                    chatContact.setTlsId(sender);
                                    // When the JSON carries no sender block, the contact is
                                    // recorded as a system message with every id set to "0".
                                    if (customMsg.getS() == null) {
                                        chatContact.setLoginRoleId("0");
                                        chatContact.setLoginRoleName("系统消息");
                                        chatContact.setRealId("0");
                                        chatContact.setImageId("0");
                                        chatContact.setContactName("系统消息");
                                        chatContact.setUserStatus(1);
                                    } else {
                                        chatContact.setLoginRoleId(customMsg.getS().getLoginRoleId());
                                        chatContact.setLoginRoleName(customMsg.getS().getLoginRoleId());
                                        chatContact.setRealId(customMsg.getS().getRealId());
                                        chatContact.setImageId(customMsg.getS().getImageId());
                                        chatContact.setContactName(customMsg.getS().getContactName());
                                        chatContact.setUserStatus(1);
                                    }

                                    // The message is stored only when the contact insert returns a
                                    // positive id, which then links the message to its contact.
                                    int contactId = chatDatabase.insertContact(chatContact);
                                    if (contactId > 0) {
                                        ChatMesRec chatRec = new ChatMesRec();
                                        chatRec.setContactId(contactId);
                                        chatRec.setTlsId(sender);
                                        // msgFrom is 0 when the sender equals the logged-in user's
                                        // sign id and 1 otherwise.
                                        if (sender.equals(MApplication.userInfo.getData().getUserIdSign())) {
                                            chatRec.setMsgFrom(0);
                                        } else {
                                            chatRec.setMsgFrom(1);
                                        }
                                        chatRec.setMsgType(customMsg.getT());
                                        chatRec.setSendTime(timestamp);
                                        chatRec.setMsgContent(msgContent);
                                        chatRec.setReadStatus(1);
                                        chatRec.setPlayStatus(0);
                                        // isSuccess 0 is the value MessageSendObserver also writes
                                        // after a successful send; it writes 1 on failure.
                                        chatRec.setIsSuccess(0);
                                        chatRec.setMscUniqueId(uniqueId);
                                        chatRec.setUploadStatus(0);
                                        chatRec.setBusTypeId(customMsg.getBusTypeId());
                                        chatRec.setRecId(customMsg.getOcRecId());
                                        chatRec.setMsgId(msgId);
                                        //离线推送信息描述
                                        if (v2TIMMessage.getOfflinePushInfo() != null) {
                                            chatRec.setMsgDesc(v2TIMMessage.getOfflinePushInfo().getDesc());
                                            Logger.traceEvent("离线推送内容：" + v2TIMMessage.getOfflinePushInfo().getDesc());
                                        }
                                        // A failed message insert (result of 0 or less) sends no
                                        // broadcast and no notification, so listeners only ever
                                        // see stored records.
                                        if (chatDatabase.insertMessage(chatRec) > 0) {
                                            Logger.traceEvent("msgId:" + uniqueId + "," + "timestamp:" + timestamp + ","
                                                    + "sender:" + sender + "," + "nickName:" + nickName + "," + "faceUrl:" + faceUrl + ","
                                                    + "userId:" + userId + "," + "status:" + status + "," + "isSelf:" + isSelf + ","
                                                    + "isRead:" + isRead + "," + "isPeerRead:" + isPeerRead);
                                            //收新消息
                                            MApplication.appContext.sendBroadcast(new Intent(IntentActions.imAction));
                                            // Observable delivers nothing from notifyObservers
                                            // unless setChanged was called first.
                                            setChanged();
                                            // Observers run on this background thread, which is
                                            // why MessageSendObserver posts its UI work with
                                            // runOnUiThread.
                                            notifyObservers(chatRec);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Decoding, parsing and setup failures are printed here and the message is
                        // dropped. Exceptions thrown later inside the background runnable are not
                        // caught by this block.
                        e.printStackTrace();
                    }
                }
            } else if (arg instanceof V2TIMMessageReceipt) {//消息已读回调

            } else if (arg instanceof String) {//消息撤回
                // The recalled id is passed on as-is; observers react to any String argument as a
                // recall.
                String localMsgId = (String) arg;
                setChanged();
                notifyObservers(localMsgId);
            }
        }
    }
}
