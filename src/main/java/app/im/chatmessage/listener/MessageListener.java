/*
 * Forwards IM SDK callbacks to a MessageSource, and observers tell the three kinds apart by the
 * type of the argument.
 */
package app.im.chatmessage.listener;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;

import java.util.List;

/**
 * IM 高级消息监听：新消息、每条已读回执、撤回的消息 id 交给 MessageSource。
 */
public class MessageListener extends V2TIMAdvancedMsgListener {
    public final MessageSource source;

    public MessageListener(MessageSource source) {
        this.source = source;
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        // A new message arrives as a V2TIMMessage.
        source.publish(msg);
    }

    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        // Each receipt is published on its own, so observers get one notification per receipt, not
        // a list.
        for (V2TIMMessageReceipt receipt : receiptList) {
            source.publish(receipt);
        }
    }

    @Override
    public void onRecvMessageRevoked(String msgID) {
        // A revoked message arrives as its plain String id.
        source.publish(msgID);
    }
}
