// Plain stand-in for the video SDK sample UI: what a call is about (id, type, extra key/values), carried to the call screen.
package com.xylink.sdk.sample.bean;

import java.util.HashMap;

public class VideoCallItem {
    private String id;
    private String type;
    private boolean flag;
    private HashMap<String, String> extras = new HashMap<>();

    public VideoCallItem(String id, String type, boolean flag) {
        this.id = id;
        this.type = type;
        this.flag = flag;
    }

    public void a(String key, String value) {
        extras.put(key, value);
    }

    public String b() {
        return id;
    }

    public HashMap<String, String> c() {
        return extras;
    }

    @Override
    public String toString() {
        return "VideoCallItem{id=" + id + ", type=" + type + ", flag=" + flag + ", extras=" + extras + "}";
    }
}
