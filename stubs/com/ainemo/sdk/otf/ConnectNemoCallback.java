// Plain stand-in for the video SDK: result of logging in to the video service.
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onFailed(int errorCode);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
