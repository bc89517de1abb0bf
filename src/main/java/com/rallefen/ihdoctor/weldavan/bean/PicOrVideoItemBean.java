/*
 * Serializable media item with public fields for type, id, titles, time and path, plus an
 * mscUniqueId kept behind accessors.
 */
package com.rallefen.ihdoctor.weldavan.bean;

import java.io.Serializable;

public class PicOrVideoItemBean implements Serializable {
    public int fileType;
    public String fileId;
    public int isBr;
    public String title1;
    public String title2;
    public String time;
    public String filePath;
    private String mscUniqueId;

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * setType is the only setter for fileType and pairs with getFileType; fileType is also public,
     * so it can be written directly as well.
     */
    public void setType(int type) {
        this.fileType = type;
    }
}
