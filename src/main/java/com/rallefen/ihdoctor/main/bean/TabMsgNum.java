/*
 * Response holder whose DataBean carries two int counters, chatMsgnum and sysMsgNum; both read 0
 * until filled, and getData is null until then.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class TabMsgNum extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int chatMsgnum;
        private int sysMsgNum;

        public int getChatMsgnum() {
            return chatMsgnum;
        }

        public int getSysMsgNum() {
            return sysMsgNum;
        }
    }
}
