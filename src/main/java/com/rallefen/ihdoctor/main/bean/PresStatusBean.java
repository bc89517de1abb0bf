/*
 * Response holder whose DataBean exposes two int flags, zfFlag and shFlag, through getters; both
 * read 0 when never set.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class PresStatusBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int zfFlag;
        private int shFlag;

        public int getZfFlag() {
            return zfFlag;
        }

        public int getShFlag() {
            return shFlag;
        }
    }
}
