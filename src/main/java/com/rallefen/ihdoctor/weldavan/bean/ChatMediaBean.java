/*
 * Response holder whose data field is an ArrayList of ChatMedia, each exposing a file id, an int
 * fileType and an mscUniqueId through getters.
 */
package com.rallefen.ihdoctor.weldavan.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.ArrayList;

public class ChatMediaBean extends ReturnBase {
    private ArrayList<ChatMedia> data;

    /**
     * Returns the stored list itself, or null when none was filled.
     */
    public ArrayList<ChatMedia> getData() {
        return data;
    }

    public static class ChatMedia {
        private String fileId;
        private int fileType;
        private String mscUniqueId;

        public String getFileId() {
            return fileId;
        }

        public int getFileType() {
            return fileType;
        }

        public String getMscUniqueId() {
            return mscUniqueId;
        }
    }
}
