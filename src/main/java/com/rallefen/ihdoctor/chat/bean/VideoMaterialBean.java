/*
 * Response type extending ReturnBase whose nested DataBean holds one int count, which reads 0 if
 * it was never assigned.
 */
package com.rallefen.ihdoctor.chat.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class VideoMaterialBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
