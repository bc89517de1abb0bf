/*
 * Carries a patient-list result as ReturnBase plus one DataBean holding three int counts and a
 * list of PatsBean rows. Reads of the list go through getPats, which never returns null, so
 * callers can iterate without a check. The counts and the list are set independently, and nothing
 * here ties them together.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
 *  PackageName   com.rallefen.ihdoctor.main.bean
 *  Desciption 患者实体类对象
 ***********************************************************************/
public class MyPatients extends ReturnBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The three counts are separate ints defaulting to 0; nothing checks that weekPatNum is at
         * most monthPatNum, that monthPatNum is at most patNumTotal, or that any of them equals
         * pats.size().
         */
        private int monthPatNum;
        private int patNumTotal;
        private int weekPatNum;
        private List<PatsBean> pats;

        public int getMonthPatNum() {
            return monthPatNum;
        }

        public void setMonthPatNum(int monthPatNum) {
            this.monthPatNum = monthPatNum;
        }

        public int getPatNumTotal() {
            return patNumTotal;
        }

        public void setPatNumTotal(int patNumTotal) {
            this.patNumTotal = patNumTotal;
        }

        public int getWeekPatNum() {
            return weekPatNum;
        }

        public void setWeekPatNum(int weekPatNum) {
            this.weekPatNum = weekPatNum;
        }

        public List<PatsBean> getPats() {
            // A null list yields a fresh empty ArrayList on each call, so additions to it are
            // lost: with pats null, getPats().add(p) followed by getPats().size() gives 0. Once
            // setPats stores a non-null list, that same list is returned and changes to it stick.
            return pats == null ? new ArrayList<>() : pats;
        }

        /**
         * Stores the reference as given, null included; a later getPats() then returns this exact
         * object.
         */
        public void setPats(List<PatsBean> pats) {
            this.pats = pats;
        }

        /**
         * Every field is a String, ids and times included, so no value parsing happens here;
         * sorting rows by endTime means comparing text.
         */
        public static class PatsBean {
            private String endTime;
            private String fileId;
            private String memberName;
            private String serviceTypeName;
            private String sexName;
            private String recId;
            private String pid;
            private String ageStr;
            private String orgId;
            private String remark;
            /**
             * serviceTypeId and serviceTypeName are independent strings; setting one does not
             * update the other.
             */
            private String serviceTypeId;
            /**
             * Kept exactly as set; no length limit or escaping is applied here.
             */
            private String chatContent;


            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getServiceTypeName() {
                return serviceTypeName;
            }

            public void setServiceTypeName(String serviceTypeName) {
                this.serviceTypeName = serviceTypeName;
            }

            public String getSexName() {
                return sexName;
            }

            public void setSexName(String sexName) {
                this.sexName = sexName;
            }

            public String getRecId() {
                return recId;
            }

            public void setRecId(String recId) {
                this.recId = recId;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getAgeStr() {
                return ageStr;
            }

            public void setAgeStr(String ageStr) {
                this.ageStr = ageStr;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getServiceTypeId() {
                return serviceTypeId;
            }

            public void setServiceTypeId(String serviceTypeId) {
                this.serviceTypeId = serviceTypeId;
            }

            public String getChatContent() {
                return chatContent;
            }

            public void setChatContent(String chatContent) {
                this.chatContent = chatContent;
            }
        }
    }
}
