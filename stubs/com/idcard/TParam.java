// Stand-in for the TR card engine's parameter names.
package com.idcard;

public enum TParam {
    T_SET_HEADIMG,
    T_SET_RECMODE,
    T_SET_CHECKCOPY_MODE
}
