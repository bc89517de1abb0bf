/*
 * Response wrapper over ReturnBase carrying a list of PayTypeDataBean entries, each a pair of
 * titleId and titleName strings.
 */
package com.rallefen.ihdoctor.pay.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.util.ArrayList;

public class PayTypeBean extends ReturnBase{

    /**
     * Declared as ArrayList rather than List, so setData only accepts that concrete type; it is
     * null until set.
     */
    private ArrayList<PayTypeDataBean> data;

    public ArrayList<PayTypeDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<PayTypeDataBean> data) {
        this.data = data;
    }

    public class PayTypeDataBean {

        private String titleId;
        private String titleName;

        public String getTitleId() {
            return titleId;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }
}
