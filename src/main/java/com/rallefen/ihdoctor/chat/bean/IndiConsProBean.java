/*
 * Response type extending ReturnBase whose nested DataBean pairs an EvaluateBean with a list of
 * chat records. Both parts are read through getters only; there are no setters.
 */
package com.rallefen.ihdoctor.chat.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.List;

public class IndiConsProBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EvaluateBean evaluate;
        private List<ChatRecordsData> chats;

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public List<ChatRecordsData> getChats() {
            return chats;
        }
    }
}
