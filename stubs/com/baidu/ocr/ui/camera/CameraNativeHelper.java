// Stand-in for the Baidu OCR camera's local quality-control model: its licence check always refuses.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    // 授权本地质量控制token获取失败
    private static final int ERROR_TOKEN = 11;

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
        callback.onError(ERROR_TOKEN, new IllegalStateException("本地质量控制授权失败"));
    }
}
