/*
 * Response type extending ReturnBase whose data field holds a list of ChatRecordsData entries.
 */
package com.rallefen.ihdoctor.chat.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.List;

public class ChatRecords extends ReturnBase {
    private List<ChatRecordsData> data;

    public List<ChatRecordsData> getData() {
        return data;
    }
}
