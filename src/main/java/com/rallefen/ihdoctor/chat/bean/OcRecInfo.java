/*
 * Holds a server reply: ReturnBase supplies the common reply fields, and the single data field
 * carries one DataBean record. The record holds string identifiers, a meeting number and password,
 * integer status codes and time strings. Callers fill it through the setters and read it back
 * through the getters. The outer toString embeds DataBean's own toString, so the whole reply
 * prints as one line.
 */
package com.rallefen.ihdoctor.chat.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class OcRecInfo extends ReturnBase {

    /**
     * Stays null until setData is called; toString then prints "data=null" instead of failing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // With data = null the result is exactly OcRecInfo{data=null}.
        return "OcRecInfo{" +
                "data=" + data +
                '}';
    }

    /**
     * Declared static, so a DataBean can be created on its own without an enclosing OcRecInfo
     * instance.
     */
    public static class DataBean {

        /**
         * Times are kept as raw strings, and nothing here parses or checks their format.
         */
        private String createTime;
        private String doctorId;
        private String meetingNo;
        private String meetingPwd;
        private String mid;
        /**
         * The int fields default to 0 when never set, so an unset code reads the same as a real 0.
         */
        private int ocOvertime;
        private int ocOvertimeType;
        private int ocStatus;
        private String ocrecId;
        private String pid;
        private int readStatus;
        private String videoTime;
        /**
         * Declared last and printed last in toString, even though its getter and setter sit among
         * the others in name order.
         */
        private int hosFlag;

        public String getCreateTime() {
            return createTime;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public int getHosFlag() {
            return hosFlag;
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

        public int getOcOvertime() {
            return ocOvertime;
        }

        public int getOcOvertimeType() {
            return ocOvertimeType;
        }

        public int getOcStatus() {
            return ocStatus;
        }

        public String getOcrecId() {
            return ocrecId;
        }

        public String getPid() {
            return pid;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setHosFlag(int hosFlag) {
            this.hosFlag = hosFlag;
        }

        public void setMeetingNo(String meetingNo) {
            this.meetingNo = meetingNo;
        }

        public void setMeetingPwd(String meetingPwd) {
            this.meetingPwd = meetingPwd;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setOcOvertime(int ocOvertime) {
            this.ocOvertime = ocOvertime;
        }

        public void setOcOvertimeType(int ocOvertimeType) {
            this.ocOvertimeType = ocOvertimeType;
        }

        public void setOcStatus(int ocStatus) {
            this.ocStatus = ocStatus;
        }

        public void setOcrecId(String ocrecId) {
            this.ocrecId = ocrecId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and int fields are printed bare, and a
            // null string shows as 'null'; for example mid "m1" and ocStatus 2 give "mid='m1',
            // ocStatus=2".
            return "DataBean{" +
                    "createTime='" + createTime + '\'' +
                    ", doctorId='" + doctorId + '\'' +
                    ", meetingNo='" + meetingNo + '\'' +
                    ", meetingPwd='" + meetingPwd + '\'' +
                    ", mid='" + mid + '\'' +
                    ", ocOvertime=" + ocOvertime +
                    ", ocOvertimeType=" + ocOvertimeType +
                    ", ocStatus=" + ocStatus +
                    ", ocrecId='" + ocrecId + '\'' +
                    ", pid='" + pid + '\'' +
                    ", readStatus=" + readStatus +
                    ", videoTime='" + videoTime + '\'' +
                    ", hosFlag=" + hosFlag +
                    '}';
        }
    }
}
