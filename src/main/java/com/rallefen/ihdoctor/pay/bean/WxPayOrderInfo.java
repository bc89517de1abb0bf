/*
 * Read-only holder of seven strings named after WeChat pay request parameters. With no setter or
 * constructor they stay null unless filled by reflection, and timeStamp is kept as text, not a
 * number.
 */
package com.rallefen.ihdoctor.pay.bean;

public class WxPayOrderInfo {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String paySign;
    private String packageValue;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPackageValue() {
        return packageValue;
    }
}
