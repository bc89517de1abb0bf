// Stand-in for the Tencent IM SDK: in-process, no cloud. Sent messages are kept for tests
// (V2TIMManager.getSentMessages); messages from others come in through V2TIMManager.deliverMessage.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    final AtomicLong seq = new AtomicLong();
    final Random random = new Random();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem();
        message.customElem.data = data;
        message.customElem.description = description;
        message.customElem.extension = extension;
        message.message.rand = random.nextInt() & 0x7fffffffL;
        message.msgID = System.currentTimeMillis() + "-" + message.message.rand;
        return message;
    }

    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        final V2TIMManager manager = V2TIMManager.getInstance();
        message.status = 1;
        message.self = true;
        message.read = true;
        message.sender = manager.loginUser;
        message.userID = receiver;
        message.offlinePushInfo = offlinePushInfo;
        final int code;
        final String desc;
        // Success or failure is settled before the call returns, with no network step; only the
        // callback goes through the main thread.
        if (manager.loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            code = 6014;
            desc = "sdk not logged in";
        } else if ((receiver == null || receiver.isEmpty()) && (groupID == null || groupID.isEmpty())) {
            code = 6017;
            desc = "invalid receiver";
        } else {
            code = 0;
            desc = null;
            message.message.seq = seq.incrementAndGet();
            message.message.timestamp = System.currentTimeMillis() / 1000;
            message.status = 2;
            // The message reaches no receiver or group. It is only recorded for getSentMessages
            // and passed to the server callback, where the SDK would carry it through its cloud.
            manager.sent.add(message);
            V2TIMManager.carried(message.sender, receiver, message);
        }
        if (code != 0) {
            message.status = 3;
        }
        V2TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(code, desc);
                }
            }
        });
        return message.msgID;
    }
}
