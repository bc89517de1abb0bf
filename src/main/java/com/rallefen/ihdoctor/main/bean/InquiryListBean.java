/*
 * Response type extending ReturnBase whose data is an ArrayList of DataBean rows, each with
 * twenty-five fields. Identifiers, names, message previews and every time value are kept as
 * strings, so any date or interval parsing happens in the caller. The four remaining fields are
 * ints.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import java.util.ArrayList;

public class InquiryListBean extends ReturnBase {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These identifier fields share their names with the fields of SetVideoTimeBean, which has
         * ocStatus in addition; the two types are kept in step by name only.
         */
        private String ocrecId;
        private String orgId;
        private String imId;
        private String loginRoleId;
        private String pid;
        private String memberName;
        private String fileId;
        private String modeId;
        private String meetingNo;
        private String meetingPwd;
        private String mid;
        private String inhosServicetypeName;
        private String lastMsg;
        private String disAbs;
        /**
         * createTime, videoTime, the call start and end times, checkTime, ocCallInterval and
         * callBeginOvertime are all strings, so this type enforces no date or number format.
         */
        private String createTime;
        private String videoTime;
        private String callStartTime;
        private String callEndTime;
        private String checkTime;
        private String ocCallInterval;
        private String callBeginOvertime;
        /**
         * inhosServicetypeId, unReadNum, feverFlag and ocOvertime default to 0 when absent, so a
         * missing value reads the same as a real 0.
         */
        private int inhosServicetypeId;
        private int unReadNum;
        private int feverFlag;
        private int ocOvertime;

        public String getOcrecId() {
            return ocrecId;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getImId() {
            return imId;
        }

        public String getLoginRoleId() {
            return loginRoleId;
        }

        public String getPid() {
            return pid;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getFileId() {
            return fileId;
        }

        public String getModeId() {
            return modeId;
        }

        public String getMeetingNo() {
            return meetingNo;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public String getMid() {
            return mid;
        }

        public String getInhosServicetypeName() {
            return inhosServicetypeName;
        }

        public String getLastMsg() {
            return lastMsg;
        }

        public String getDisAbs() {
            return disAbs;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public String getCallStartTime() {
            return callStartTime;
        }

        public String getCallEndTime() {
            return callEndTime;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public String getOcCallInterval() {
            return ocCallInterval;
        }

        public String getCallBeginOvertime() {
            return callBeginOvertime;
        }

        public int getInhosServicetypeId() {
            return inhosServicetypeId;
        }

        public int getUnReadNum() {
            return unReadNum;
        }

        public int getFeverFlag() {
            return feverFlag;
        }

        public int getOcOvertime() {
            return ocOvertime;
        }
    }
}
