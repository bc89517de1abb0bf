/*
 * Response wrapper over ReturnBase whose PayParam holds payment data for two channels. One side is
 * an AliPayInfo with a QR string, the other a WxPayOrderInfo with a QR string, plus an integer
 * flag that is 0 until set.
 */
package com.rallefen.ihdoctor.pay.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class PayParamBean extends ReturnBase {
    private PayParam data;

    public PayParam getData () {
        return data;
    }

    public void setData ( PayParam data ) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it needs an enclosing PayParamBean to be created.
     */
    public class PayParam {
        private AliPayInfo alipayOrderInfo;
        private String aliQrCode;
        private int flag;
        private WxPayOrderInfo weChatOrderInfo;
        private String wxQrCode;

        /**
         * The accessor name differs from the field: getAliPayInfo and setAliPayInfo read and write
         * alipayOrderInfo.
         */
        public AliPayInfo getAliPayInfo () {
            return alipayOrderInfo;
        }

        public String getAliQrCode () {
            return aliQrCode;
        }

        public int getFlag () {
            return flag;
        }

        public WxPayOrderInfo getWeChatOrderInfo () {
            return weChatOrderInfo;
        }

        public String getWxQrCode () {
            return wxQrCode;
        }

        public void setAliPayInfo ( AliPayInfo payInfo ) {
            this.alipayOrderInfo = payInfo;
        }

        public void setAliQrCode ( String aliQrCode ) {
            this.aliQrCode = aliQrCode;
        }

        public void setFlag ( int flag ) {
            this.flag = flag;
        }

        public void setWeChatOrderInfo ( WxPayOrderInfo weChatOrderInfo ) {
            this.weChatOrderInfo = weChatOrderInfo;
        }

        public void setWxQrCode ( String wxQrCode ) {
            this.wxQrCode = wxQrCode;
        }
    }
}
