/*
 * Checks the SHA256 helper's signing pieces against javax.crypto, run under Robolectric with a
 * bare Application. createLinkString joins JSON parameters sorted by key as key=value pairs with
 * &. getHmacMd5Str returns HMAC-SHA256 of string input as 64 upper-case hex digits, and
 * getHmacMd5FromStr does the same with a raw byte key.
 */
package com.tellafen.identity.util;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import android.app.Application;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SHA256Test {

    @Test
    public void signingStringSortsTheKeys() throws Exception {
        JSONObject params = new JSONObject().put("interfaceCode", "0000").put("appId", "ihdoctor").put("data", "x");
        // The keys are inserted as interfaceCode, appId, data and come out in sorted order: appId,
        // data, interfaceCode.
        assertEquals("appId=ihdoctor&data=x&interfaceCode=0000", SHA256.createLinkString(params));
    }

    @Test
    public void macIsHmacSha256InUpperHex() throws Exception {
        String key = "ihdoctor-mac-key";
        String text = "appId=ihdoctor&data=x&interfaceCode=0000";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        // The signum of 1 reads the digest as unsigned, and %064X left-pads with zeros so that
        // leading zero bytes still give all 64 digits.
        String expected = String.format("%064X", new BigInteger(1, mac.doFinal(text.getBytes("UTF-8"))));
        assertEquals(expected, SHA256.getHmacMd5Str(key, text));
    }

    @Test
    public void longKeyIsHashedFirst() throws Exception {
        // Only the length matters here: 100 bytes exceed HMAC-SHA256's 64-byte block, so the key
        // is hashed before use, and the helper must match Mac on that path.
        byte[] key = new byte[100];
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        String expected = String.format("%064X", new BigInteger(1, mac.doFinal("v".getBytes("UTF-8"))));
        assertEquals(expected, SHA256.getHmacMd5FromStr(key, "v"));
    }
}
