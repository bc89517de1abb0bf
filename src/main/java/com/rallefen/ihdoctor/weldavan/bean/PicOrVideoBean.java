/*
 * Serializable bundle holding a list of PicOrVideoItemBean with the current file id, a selection
 * index and three boolean flags. mscUniqueId, pid, selectIndex and canDownLoad have getters only,
 * so they keep their defaults unless set by reflection or deserialization.
 */
package com.rallefen.ihdoctor.weldavan.bean;

import java.io.Serializable;
import java.util.List;

public class PicOrVideoBean implements Serializable {
    private List<PicOrVideoItemBean> picOrVideoList;
    private String currentFileId;
    private String mscUniqueId;
    private String pid;
    private boolean netWork;
    private boolean netLocal;
    private int selectIndex;
    private boolean canDownLoad;

    public List<PicOrVideoItemBean> getPicOrVideoList() {
        return picOrVideoList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through here;
     * serializing the bean needs a serializable List implementation.
     */
    public void setPicOrVideoList(List<PicOrVideoItemBean> picOrVideoList) {
        this.picOrVideoList = picOrVideoList;
    }

    public String getCurrentFileId() {
        return currentFileId;
    }

    public void setCurrentFileId(String currentFileId) {
        this.currentFileId = currentFileId;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public String getPid() {
        return pid;
    }

    public boolean isNetWork() {
        return netWork;
    }

    public void setNetWork(boolean netWork) {
        this.netWork = netWork;
    }

    public boolean isNetLocal() {
        return netLocal;
    }

    public void setNetLocal(boolean netLocal) {
        this.netLocal = netLocal;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isCanDownLoad() {
        return canDownLoad;
    }
}
