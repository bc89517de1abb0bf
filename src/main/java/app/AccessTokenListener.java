/*
 * Receives the result of the OCR SDK's license-based access-token request and only logs it, so
 * neither success nor failure changes any app state.
 */
package app;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import app.common.AppUtils;

public final class AccessTokenListener implements OnResultListener<AccessToken> {

    @Override
    public void onResult(AccessToken result) {
        AppUtils.logLong("baidu_ocr", "licence方式获取token成功");
    }

    @Override
    public void onError(OCRError error) {
        error.printStackTrace();
        AppUtils.logLong("baidu_ocr", " licence方式获取token失败");
    }
}
