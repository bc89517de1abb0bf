// Stand-in for the TR card engine's status codes.
package com.idcard;

public enum TStatus {
    TR_OK,
    TR_FAIL,
    TR_TIME_OUT,
    TR_NO_SUPPOR,
    TR_BUILD_ERR
}
