// Plain stand-in for the video SDK's Base64 helper: standard Base64 text of the bytes, no line breaks.
package com.ainemo.sdk.utils;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data, String charsetName) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
