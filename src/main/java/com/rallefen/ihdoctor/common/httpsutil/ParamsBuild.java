/*
 * Collects what one request needs: the URL, headers, string params and files, which RequestUtils
 * reads through the getters. The constructor adds the authorization and authLoginId headers from
 * AppSettings. Every add method skips an empty or null key or value.
 */
package com.rallefen.ihdoctor.common.httpsutil;

import android.content.Context;
import android.text.TextUtils;

import data.dao.AppSettings;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ParamsBuild {
    /**
     * IdentityHashMap compares keys by reference, and addStr and addFile wrap each key in new
     * String. Adding the same name twice therefore keeps both entries instead of replacing the
     * first.
     */
    private Map<String, String> params=new IdentityHashMap<>();
    private Map<String, File> files=new IdentityHashMap<>();
    /**
     * A plain HashMap, so a repeated header name replaces the earlier value.
     */
    private Map<String, String> headers=new HashMap<>();
    private String url;

    public ParamsBuild(Context context,String url){
        this.url=url;
        addHeader("authorization", AppSettings.getAuthorization(context));
        addHeader("authLoginId", AppSettings.getAuthLoginId(context));
    }

    public void addFile(String key, String value) {
        if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value))
            files.put(new String(key),new File(value));
    }

    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(value)&&!TextUtils.isEmpty(key))
            headers.put(key,value);
    }

    public void addStr(String key, String value) {
        if (!TextUtils.isEmpty(value)&&!TextUtils.isEmpty(key))
            params.put(new String(key),value);
    }

    public void addUri(Object... uris) {
        // The current url is used as the format string, so "items/%s" with 7 gives "items/7".
        url = String.format(url, uris);
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
