// Stand-in for the Baidu OCR SDK: the licence always refuses, so every call ends in onError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {

    private static final int ERROR_LICENSE = 1;
    private static final int ERROR_NO_TOKEN = 2;

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    // 授权文件校验不通过，拿不到access token
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        // Unlike the Baidu OCR SDK, this sends no token request, and onError with code 1 is always
        // posted to the main thread.
        refuse(listener, ERROR_LICENSE, "授权文件校验失败，无法获取token");
    }

    // 没有有效授权
    public String getLicense() {
        return null;
    }

    /**
     * Never calls onResult and never reads the image, unlike the SDK, which sends it for
     * recognition.
     */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        refuse(listener, ERROR_NO_TOKEN, "未获取到token，无法识别");
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        refuse(listener, ERROR_NO_TOKEN, "未获取到token，无法识别");
    }

    private void refuse(final OnResultListener<?> listener, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(code, message));
            }
        });
    }
}
