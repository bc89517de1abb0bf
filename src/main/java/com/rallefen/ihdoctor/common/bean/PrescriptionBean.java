/*
 * Response type extending ReturnBase whose DataBean carries a checkOriginal string and a tempId
 * string, readable only through getters.
 */
package com.rallefen.ihdoctor.common.bean;

public class PrescriptionBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String checkOriginal;
        private String tempId;

        public String getCheckOriginal() {
            return checkOriginal;
        }

        public String getTempId() {
            return tempId;
        }
    }
}
