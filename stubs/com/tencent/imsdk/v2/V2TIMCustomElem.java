// Stand-in for the Tencent IM SDK: in-process, no cloud.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    byte[] data;
    String description;
    byte[] extension;

    public byte[] getData() {
        return data;
    }
}
