/*
 * Holds a single payData string; the class has no other state.
 */
package com.rallefen.ihdoctor.pay.bean;

public class AliPayInfo {
    private String payData;

    public String getPayData () {
        return payData;
    }

    public void setPayData ( String payData ) {
        this.payData = payData;
    }
}
