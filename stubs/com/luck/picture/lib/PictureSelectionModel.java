// Working replacement for the picture selector 2.x: the picker options; forResult starts the system picker.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean videoSingleSelect;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isVideoSingleSelect(boolean videoSingleSelect) {
        this.videoSingleSelect = videoSingleSelect;
        return this;
    }

    // Options of the grid picker's own screens (camera, preview, crop, compress); the system
    // picker has none of them.
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel isShowYt(boolean showYt) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        return this;
    }

    public PictureSelectionModel isVideoCompress(boolean videoCompress) {
        return this;
    }

    public PictureSelectionModel minVideoLengthCompress(int seconds) {
        return this;
    }

    public PictureSelectionModel maxVideoLengthCompress(int seconds) {
        return this;
    }

    /**
     * Unlike the library's forResult, which opens its own picture grid screen, this starts the
     * system ACTION_GET_CONTENT picker from the selector's activity under requestCode.
     */
    public void forResult(int requestCode) {
        // The limit is set before launch: MULTIPLE keeps maxSelectNum (9 unless changed), and any
        // other mode gives 1, so EXTRA_ALLOW_MULTIPLE is false; the intent carries no count for
        // the system picker to enforce.
        PictureSelector.maxSelectNum = selectionMode == PictureConfig.MULTIPLE ? maxSelectNum : 1;
        PictureSelector.videoSingleSelect = videoSingleSelect;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureMimeType.ofImage()) {
            intent.setType("image/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PictureSelector.maxSelectNum > 1);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
