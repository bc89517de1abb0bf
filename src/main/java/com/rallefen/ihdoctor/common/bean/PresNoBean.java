/*
 * Response type extending ReturnBase whose DataBean carries an originalText string and a tempId
 * string, readable only through getters.
 */
package com.rallefen.ihdoctor.common.bean;

public class PresNoBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String originalText;
        private String tempId;

        public String getOriginalText() {
            return originalText;
        }

        public String getTempId() {
            return tempId;
        }
    }
}
