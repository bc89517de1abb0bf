// Stand-in for the Tencent IM SDK: in-process, no cloud. A peer's read receipt (no peer sends one here).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
