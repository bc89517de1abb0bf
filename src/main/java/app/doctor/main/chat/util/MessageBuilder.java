/*
 * Holds the current conversation's IDs and contacts, and turns a CustomMsgJson into a new outgoing
 * ChatMesRec.
 */
package app.doctor.main.chat.util;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

import java.util.UUID;

import app.im.session.DateFormatUtil;

/**
 * 按当前会话组装要发出的消息记录。
 */
public class MessageBuilder {
    public String orgId;
    public int busTypeId;
    public String ocRecId;
    public CustomMsgJson.Contact selfContact;
    public CustomMsgJson.Contact toContact;
    public int contactId;
    public String tlsId;

    public MessageBuilder(String orgId, int busTypeId, String ocRecId, CustomMsgJson.Contact selfContact,
                          CustomMsgJson.Contact toContact, int contactId, String tlsId) {
        this.orgId = orgId;
        this.busTypeId = busTypeId;
        this.ocRecId = ocRecId;
        this.selfContact = selfContact;
        this.toContact = toContact;
        this.contactId = contactId;
        this.tlsId = tlsId;
    }

    // 自己发出的消息，发送中（isSuccess 2）；发送成功后 mscUniqueId 换成服务端的唯一ID
    public ChatMesRec buildMessage(CustomMsgJson json) {
        ChatMesRec rec = new ChatMesRec();
        rec.setContactId(contactId);
        rec.setTlsId(tlsId);
        // msgFrom 0 is what BaseChatHolder treats as the user's own message, which places it on
        // the right.
        rec.setMsgFrom(0);
        rec.setMsgType(json.getT());
        // Send time is in Unix seconds; BaseChatHolder passes this value to formatMessageTime.
        rec.setSendTime(DateFormatUtil.currentUnixSeconds());
        // The whole json is stored with MediaSessionCompat.toJson, and BaseChatHolder reads it
        // back with fromJson.
        rec.setMsgContent(MediaSessionCompat.toJson(json));
        rec.setReadStatus(0);
        rec.setIsSuccess(2);
        // A random UUID gives each new record a distinct local ID.
        rec.setMscUniqueId(UUID.randomUUID().toString());
        rec.setBusTypeId(json.getBusTypeId());
        rec.setRecId(json.getOcRecId());
        return rec;
    }
}
