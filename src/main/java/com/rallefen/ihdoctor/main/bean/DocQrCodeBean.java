/*
 * Response type extending ReturnBase whose DataBean holds nine string fields: fileId, doctor,
 * title, department and organisation names, originalId, shareDesc, pictureId and qrUrl. All of
 * them are read through getters only.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class DocQrCodeBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fileId;
        private String doctorName;
        private String titleName;
        private String deptName;
        private String orgName;
        private String originalId;
        private String shareDesc;
        private String pictureId;
        /**
         * qrUrl, fileId and pictureId are plain strings, and this type applies no format checks to
         * them.
         */
        private String qrUrl;

        public String getFileId() {
            return fileId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getOriginalId() {
            return originalId;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getPictureId() {
            return pictureId;
        }

        public String getQrUrl() {
            return qrUrl;
        }
    }
}
