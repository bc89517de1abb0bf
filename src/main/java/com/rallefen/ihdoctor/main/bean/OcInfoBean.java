/*
 * Read-only response holder: it extends ReturnBase and carries one nested DataBean whose thirteen
 * fields are exposed only through getters. No constructor or setter is shown, so each field stays
 * at its default (0 for ints, null for strings) unless it is filled by reflection.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class OcInfoBean extends ReturnBase {
    private DataBean data;

    /**
     * Returns null when no data object was filled in, so callers check it before reading any
     * DataBean field.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * curOcStatus is an int while lastOcStatus is a String, so the two cannot be compared
         * without converting one of them.
         */
        private int curOcStatus;
        private String lastOcrecId;
        private String orgId;
        private String memImId;
        private String pid;
        private String memberName;
        private String memFileId;
        private int modeId;
        private String meetingNo;
        private String meetingPwd;
        private int inhosServicetypeId;
        private String lastOcStatus;
        private String mid;

        public int getCurOcStatus() {
            return curOcStatus;
        }

        public String getLastOcrecId() {
            return lastOcrecId;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getMemImId() {
            return memImId;
        }

        public String getPid() {
            return pid;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemFileId() {
            return memFileId;
        }

        public int getModeId() {
            return modeId;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public int getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public String getLastOcStatus() {
            return lastOcStatus;
        }

        public String getMid() {
            return mid;
        }
    }
}
