// Working replacement for the picture selector 2.x: one picked picture or video (local file path and MIME type).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String pictureType;
    private long duration;

    public LocalMedia(String path, String pictureType, long duration) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    // neither compression nor cropping is done, so there is no compressed or cut file
    public String getCompressPath() {
        return null;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }
}
