// Stand-in for the TR card engine's engine types.
package com.idcard;

public enum TengineID {
    TUNCERTAIN,
    TIDCARD2,
    TIDBANK,
    TIDLPR,
    TIDJSZCARD,
    TIDXSZCARD,
    TIDBIZLIC,
    TIDTICKET,
    TIDSSCCARD,
    TIDPASSPORT
}
