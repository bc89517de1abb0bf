/*
 * Response holder whose DataBean exposes one int, payStatus, which reads 0 when it is not filled.
 */
package com.rallefen.ihdoctor.pay.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class PayStatusData extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int payStatus;

        public int getPayStatus() {
            return payStatus;
        }
    }
}
