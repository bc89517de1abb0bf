/*
 * Single-method callback; WXEntryActivity calls it with the code from a successful authorization
 * response.
 */
package com.rallefen.ihdoctor.wxapi;

/**
 * 微信授权登录返回的 code
 */
public interface OnWxCodeListener {

    void onWxCode(String code);
}
