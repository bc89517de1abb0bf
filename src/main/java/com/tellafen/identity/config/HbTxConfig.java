/*
 * Holds the digest algorithm name and builds request timestamps in local time in yyyy-MM-dd
 * HH:mm:ss form.
 */
package com.tellafen.identity.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HbTxConfig {
    // 摘要算法
    public static String codeType = "SHA256";

    public static String RequestTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
