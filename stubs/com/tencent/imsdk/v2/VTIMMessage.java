// Stand-in for the Tencent IM SDK: in-process, no cloud. Reaches a message's seq, rand and timestamp.
package com.tencent.imsdk.v2;

public class VTIMMessage {
    private final V2TIMMessage message;

    public VTIMMessage(V2TIMMessage message) {
        this.message = message;
    }

    public Message getMessage() {
        return message.message;
    }

    public static class Message {
        long seq;
        long rand;
        long timestamp;

        public long getSeq() {
            return seq;
        }

        public long getRand() {
            return rand;
        }

        public long timestamp() {
            return timestamp;
        }
    }
}
