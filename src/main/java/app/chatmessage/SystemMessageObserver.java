/*
 * Passes on the dispatcher's new-message records that come from one fixed system sender id to a
 * MessageListener, ignoring all other records and recall notifications.
 */
package app.chatmessage;

import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

import f.p.a.k.util.Logger;
import app.doctor.client.feature.chatmessage.listener.MessageListener;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天消息处理 - 系统消息
 */
public class SystemMessageObserver implements Observer {

    public MessageListener systemHandler;

    public SystemMessageObserver(MessageListener systemHandler) {
        super();
        this.systemHandler = systemHandler;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof ChatMessageDispatcher) {
            if (arg instanceof ChatMesRec) {
                ChatMesRec chatRec = (ChatMesRec) arg;
                Logger.traceEvent("V2TIMMessage" + chatRec.toString());
                // The literal comes first, so a null tlsId just fails the check. showNewMessage is
                // called on the dispatcher's background thread.
                if ("tmihsysadmin".equals(chatRec.getTlsId())) {
                    systemHandler.showNewMessage(chatRec);
                }
            }
        }
    }
}
