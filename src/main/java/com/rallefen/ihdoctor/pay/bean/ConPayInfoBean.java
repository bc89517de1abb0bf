/*
 * Response wrapper that extends ReturnBase and carries one PayInfoData. That object groups a bill,
 * a coupon, a special offer, the pay way, an order id and two integer type codes. All members are
 * plain field accessors, so the values are only as consistent as whatever fills them.
 */
package com.rallefen.ihdoctor.pay.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class ConPayInfoBean extends ReturnBase {
    private PayInfoData data;

    public PayInfoData getData () {
        return data;
    }

    public void setData (PayInfoData data ) {
        this.data = data;
    }

    /**
     * Non-static inner class: an instance can only be created through an enclosing ConPayInfoBean.
     */
    public class PayInfoData {
        private ConBillData        bill;
        private CouponData         coupon;
        /**
         * couponType and serviceTypeId are primitives, so they read 0 until set rather than null.
         */
        private int                couponType;
        private String             payWay;
        private String             saleOrderId;
        private int                serviceTypeId;
        private SpecialOfferData   specialOffer;

        /**
         * Returns the same ConBillData object that was set, not a copy.
         */
        public ConBillData getBill () {
            return bill;
        }

        public CouponData getCoupon () {
            return coupon;
        }

        public int getCouponType () {
            return couponType;
        }

        public String getPayWay () {
            return payWay;
        }

        public String getSaleOrderId () {
            return saleOrderId;
        }

        public int getServiceTypeId () {
            return serviceTypeId;
        }

        public SpecialOfferData getSpecialOffer () {
            return specialOffer;
        }

        public void setBill (ConBillData bill ) {
            this.bill = bill;
        }

        public void setCoupon (CouponData coupon ) {
            this.coupon = coupon;
        }

        public void setCouponType (int couponType ) {
            this.couponType = couponType;
        }

        public void setPayWay (String payWay ) {
            this.payWay = payWay;
        }

        public void setSaleOrderId (String saleOrderId ) {
            this.saleOrderId = saleOrderId;
        }

        public void setServiceTypeId (int serviceTypeId ) {
            this.serviceTypeId = serviceTypeId;
        }

        public void setSpecialOffer (SpecialOfferData specialOffer ) {
            this.specialOffer = specialOffer;
        }
    }

}
