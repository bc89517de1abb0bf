// Stand-in for the Baidu OCR SDK's access token (never handed out: the licence refuses).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
