/*
 * Callback for a page that displays a newly received ChatMesRec.
 */
package app.doctor.client.feature.chatmessage.listener;

import com.rallefen.ihdoctor.chat.bean.ChatMesRec;

/**
 * 收到系统消息的页面。
 */
public interface MessageListener {
    void showNewMessage(ChatMesRec chatMesRec);
}
