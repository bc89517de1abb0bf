/*
 * Plain mutable item with a name, an int kept in picUrl, an int id and a show-dot flag, defaulting
 * to null, 0, 0 and false.
 */
package com.rallefen.ihdoctor.main.bean;

public class MineServiceItemBean {
    private String name;
    /**
     * picUrl holds an int rather than a string.
     */
    private int picUrl;
    private int itemId;
    private boolean showDot;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(int picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }
}
