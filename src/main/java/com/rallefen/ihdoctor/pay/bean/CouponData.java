/*
 * Plain holder for one coupon. It keeps ids, a name, descriptions, a numeric amount, a string
 * xamount, a type id, and a usage window given as start and end strings. Every method only reads
 * or writes its own field; none parses the times or the amounts.
 */
package com.rallefen.ihdoctor.pay.bean;

import java.math.BigDecimal;

public class CouponData {
    /**
     * amount is a BigDecimal and may be null; xamount is stored separately as text and is not
     * derived from it here.
     */
    private BigDecimal amount;
    private String couponDesc;
    private String couponId;
    private String couponName;
    private String couponTypeDesc;
    /**
     * Primitive, so it is 0 when never set and cannot tell a missing value from zero.
     */
    private int    couponTypeId;
    private String sendScriptId;
    /**
     * Both times are kept as raw strings; no format, and no ordering between start and end, is
     * checked in this class.
     */
    private String useEndTime;
    private String useStartTime;
    private String xamount;

    public BigDecimal getAmount () {
        return amount;
    }

    public String getCouponDesc () {
        return couponDesc;
    }

    public String getCouponId () {
        return couponId;
    }

    public String getCouponName () {
        return couponName;
    }

    public String getCouponTypeDesc () {
        return couponTypeDesc;
    }

    public int getCouponTypeId () {
        return couponTypeId;
    }

    public String getSendScriptId () {
        return sendScriptId;
    }

    public String getUseEndTime () {
        return useEndTime;
    }

    public String getUseStartTime () {
        return useStartTime;
    }

    public String getXamount () {
        return xamount;
    }

    public void setAmount ( BigDecimal amount ) {
        this.amount = amount;
    }

    public void setCouponDesc ( String couponDesc ) {
        this.couponDesc = couponDesc;
    }

    public void setCouponId ( String couponId ) {
        this.couponId = couponId;
    }

    public void setCouponName ( String couponName ) {
        this.couponName = couponName;
    }

    public void setCouponTypeDesc ( String couponTypeDesc ) {
        this.couponTypeDesc = couponTypeDesc;
    }

    public void setCouponTypeId ( int couponTypeId ) {
        this.couponTypeId = couponTypeId;
    }

    public void setSendScriptId ( String sendScriptId ) {
        this.sendScriptId = sendScriptId;
    }

    public void setUseEndTime ( String useEndTime ) {
        this.useEndTime = useEndTime;
    }

    public void setUseStartTime ( String useStartTime ) {
        this.useStartTime = useStartTime;
    }

    public void setXamount ( String xamount ) {
        this.xamount = xamount;
    }
}
