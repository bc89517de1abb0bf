// Plain stand-in for the video SDK sample UI: how hang-up behaves (ask first, and with which text).
package com.xylink.sdk.sample.bean;

public class VideoHangUpItem {
    private boolean confirm;
    private String desc;

    public void c(boolean confirm) {
        this.confirm = confirm;
    }

    public void d(String desc) {
        this.desc = desc;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public String getDesc() {
        return desc;
    }
}
