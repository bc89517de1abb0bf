/*
 * Builds a signed request with interface code 0001 from a caller's JSON, posts it to the base
 * interface URL on a worker thread, checks the reply's MAC and turns its data field back into
 * JSON. The caller blocks on join until the worker ends, and the result comes back through a
 * one-slot array shared with the worker.
 */
package com.tellafen.identity.Interface;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;

import app.StringResources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondVerifyManager {
    /**
     * Used only to read the interface_url_base string resource.
     */
    private Context context;
    private static JSONObject datajson1;

    public SecondVerifyManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the reply's macValue does not match the MAC recomputed over its data
     * field, or when posting, parsing or decoding throws, because the worker only logs exceptions.
     */
    public JSONObject getSecondVerifyResult(JSONObject jbSecondVerify, final String appMacKey , final String appId) throws UnsupportedEncodingException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The URL-encoded request JSON goes through encryptDes with a fixed key string, and the
        // same key string is used to decode the reply below.
        String jbSecondVerifyResultResultEncode = MediaSessionCompat.encryptDes(HttpUtil.json_urlencode(jbSecondVerify) , "aGViY2E=");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", jbSecondVerifyResultResultEncode);
        jsonObject.put("appId", appId);
        jsonObject.put("interfaceCode", "0001");
        jsonObject.put("codeType", "SHA256");
        // The MAC covers only the encoded data string and is lowercased so it can be compared as
        // text with the server's value.
        jsonObject.put("macValue",SHA256.getHmacMd5Str(appMacKey , jbSecondVerifyResultResultEncode).toLowerCase());
        final String jsonStr=HttpUtil.json_urlencode(jsonObject);
         final  String url = context.getResources().getString(StringResources.interface_url_base);
        // A final one-element array lets the anonymous Runnable hand back its result, since
        // captured locals must be effectively final.
        final JSONObject[] resultHolder = new JSONObject[1];
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String result= HttpUtil.httpPost(url , jsonStr);
                    JSONObject jsonReturn = new JSONObject(result);
                    String macValue = jsonReturn.getString("macValue");
                    boolean isCheck = SHA256.getHmacMd5Str(appMacKey,jsonReturn.getString("data")).toLowerCase().equals(macValue)?true:false;
                    if(isCheck)
                    {
                        String interface_response=MediaSessionCompat.decryptDes(jsonReturn.getString("data"), "aGViY2E=");
                        // The decoded text is still URL-encoded, so it is URL-decoded as UTF-8
                        // before being parsed.
                        String result1=URLDecoder.decode(interface_response,"utf-8");
                        resultHolder[0] = new JSONObject(result1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myThread.start();
        // join makes the call synchronous, and it also makes the worker's write to resultHolder
        // visible to this thread.
        myThread.join();
        return resultHolder[0];
    }


}
