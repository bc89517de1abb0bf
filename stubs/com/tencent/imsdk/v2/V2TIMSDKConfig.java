// Stand-in for the Tencent IM SDK: in-process, no cloud.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
