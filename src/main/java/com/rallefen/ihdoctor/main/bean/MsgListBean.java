/*
 * Response type extending ReturnBase whose list sits one level deeper: getData() returns a
 * DataBean, and that DataBean's own getData() returns the ArrayList of ChatRecordsData. Callers
 * therefore need two getData() calls to reach the records.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.ArrayList;

public class MsgListBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ChatRecordsData> data;

        public ArrayList<ChatRecordsData> getData() {
            return data;
        }
    }
}
