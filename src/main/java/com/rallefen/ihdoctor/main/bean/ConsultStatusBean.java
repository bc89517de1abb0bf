/*
 * Response type extending ReturnBase whose DataBean exposes a single int conStatusId; since an
 * unset int reads 0, a 0 cannot be told apart from a missing value.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class ConsultStatusBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int conStatusId;

        public int getConStatusId() {
            return conStatusId;
        }
    }
}
