/*
 * Logs why the OCR camera's local quality-control setup failed, turning the known codes into
 * readable messages.
 */
package app;

import com.baidu.ocr.ui.camera.CameraNativeHelper;

import app.common.AppUtils;

public final class CameraInitCallback implements CameraNativeHelper.CameraNativeInitCallback {

    @Override
    public void onError(int errorCode, Throwable e) {
        final String text;
        // 对错误进行分别处理
        switch (errorCode) {
            case 10:
                text = "加载so失败，请确保apk中存在ui部分的so";
                break;
            case 11:
                text = "授权本地质量控制token获取失败";
                break;
            case 12:
                text = "本地质量控制";
                break;
            // Codes outside 10 to 12 are logged as their bare number, so code 13 produces the text
            // "13".
            default:
                text = String.valueOf(errorCode);
                break;
        }
        AppUtils.logLong("baidu_ocr", text);
    }
}
