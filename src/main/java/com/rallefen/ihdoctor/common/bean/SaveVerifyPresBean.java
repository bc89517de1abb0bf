/*
 * Response type extending ReturnBase whose DataBean holds an int processStatus, which reads 0 when
 * unset, and a processErrorStr string.
 */
package com.rallefen.ihdoctor.common.bean;

public class SaveVerifyPresBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int processStatus;
        private String processErrorStr;

        public int getProcessStatus() {
            return processStatus;
        }

        public String getProcessErrorStr() {
            return processErrorStr;
        }
    }
}
