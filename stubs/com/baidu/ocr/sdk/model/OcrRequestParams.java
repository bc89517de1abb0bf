// Stand-in for the Baidu OCR SDK's generic request parameters.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    public File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
