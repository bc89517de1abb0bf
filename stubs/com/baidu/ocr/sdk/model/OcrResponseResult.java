// Stand-in for the Baidu OCR SDK's generic result (the SDK stand-in never produces one).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    public String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
