/*
 * Static helper that starts the OCR SDK's access-token request, then initialises the camera's
 * local quality-control model with the license from the same OCR instance; both outcomes only
 * reach the logging callbacks.
 */
package app;

import android.app.Application;
import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraNativeHelper;

/**
 *  初始化OCR
 */
public class OcrApplication extends Application {

    public static void initOcr(Context context) {
        OCR.getInstance(context).initAccessToken(new AccessTokenListener(), context.getApplicationContext());

        // 初始化本地质量控制模型
        CameraNativeHelper.init(context, OCR.getInstance(context).getLicense(),
                new CameraInitCallback());
    }
}
