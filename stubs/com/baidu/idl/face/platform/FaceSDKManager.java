// Stand-in for the Baidu face SDK: the licence check in initialize always refuses.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {

    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /**
     * Unlike the Baidu face SDK, whose initialize sets the SDK up with the given licence, this
     * only logs a licence failure and sets nothing up.
     */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.e("FaceSDK", "人脸识别授权失败: " + licenseId + " / " + licenseFileName);
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
