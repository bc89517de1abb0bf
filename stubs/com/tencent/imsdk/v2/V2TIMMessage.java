// Stand-in for the Tencent IM SDK: in-process, no cloud.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final VTIMMessage.Message message = new VTIMMessage.Message();
    String msgID;
    String sender;
    String userID;
    // 1 sending, 2 sent, 3 failed
    int status;
    boolean self;
    boolean read;
    V2TIMCustomElem customElem;
    V2TIMOfflinePushInfo offlinePushInfo;

    public long getTimestamp() {
        return message.timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public String getUserID() {
        return userID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return V2TIM_ELEM_TYPE_CUSTOM;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        // This is always false here because no peer sends read receipts, while the SDK reports
        // whether the peer has read the message.
        return false;
    }

    public String getMsgID() {
        return msgID;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }
}
