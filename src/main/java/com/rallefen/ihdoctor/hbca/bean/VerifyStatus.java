/*
 * Response type extending ReturnBase whose DataBean exposes a single int certFlag, which reads 0
 * if it was never assigned.
 */
package com.rallefen.ihdoctor.hbca.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class VerifyStatus extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int certFlag;

        public int getCertFlag() {
            return certFlag;
        }
    }
}
