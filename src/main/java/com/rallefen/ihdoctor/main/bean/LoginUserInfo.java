/*
 * Nests a user-info result as ReturnBase plus one DataBean, which carries the doctor's ids and
 * name, an int flag, the userIdSign and imUserSign strings, and two lists of role and service
 * entries. Every nested class implements Serializable. The whole tree can therefore go through
 * Java serialization, as long as the List objects stored at runtime are serializable too. Nothing
 * here fills in defaults, so absent lists stay null.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.io.Serializable;
import java.util.List;

/************************************************************************
 *  PackageName   com.rallefen.ihdoctor.main.bean
 ***********************************************************************/
public class LoginUserInfo extends ReturnBase implements Serializable {

    /**
     * Null until setData runs, so a chain such as getData().getDocId() needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so instances carry no hidden reference to an outer LoginUserInfo and serialize on
     * their own.
     */
    public static class DataBean implements Serializable {

        private String docId;
        private String docName;
        private String fileId;
        private String userId;
        /**
         * getDocRoles and getServices return the stored list as is, null included, unlike
         * MyPatients.DataBean.getPats, which swaps null for an empty list.
         */
        private List<DocRolesBean> docRoles;
        private List<ServicesBean> services;
        /**
         * An int, so it reads 0 when never set.
         */
        private int adminFlag;
        private String userIdSign;
        //私信标示
        private String imUserSign;

        public String getUserIdSign() {
            return userIdSign;
        }

        public void setUserIdSign(String userIdSign) {
            this.userIdSign = userIdSign;
        }

        public int getAdminFlag() {
            return adminFlag;
        }

        public void setAdminFlag(int adminFlag) {
            this.adminFlag = adminFlag;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<DocRolesBean> getDocRoles() {
            return docRoles;
        }

        public void setDocRoles(List<DocRolesBean> docRoles) {
            this.docRoles = docRoles;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public void setServices(List<ServicesBean> services) {
            this.services = services;
        }

        public String getImUserSign() {
            return imUserSign;
        }

        public void setImUserSign(String imUserSign) {
            this.imUserSign = imUserSign;
        }

        /**
         * One role entry: an int id and a name; an unset id reads 0.
         */
        public static class DocRolesBean implements Serializable {

            private int doctorroleId;
            private String doctorroleName;

            public int getDoctorroleId() {
                return doctorroleId;
            }

            public void setDoctorroleId(int doctorroleId) {
                this.doctorroleId = doctorroleId;
            }

            public String getDoctorroleName() {
                return doctorroleName;
            }

            public void setDoctorroleName(String doctorroleName) {
                this.doctorroleName = doctorroleName;
            }
        }

        /**
         * One service entry with three int fields and a name; the ints read 0 when unset, so a 0
         * cannot be told apart from a missing value.
         */
        public static class ServicesBean implements Serializable {

            private int grantsetId;
            private int serviceId;
            private String serviceName;
            private int status;

            public int getGrantsetId() {
                return grantsetId;
            }

            public void setGrantsetId(int grantsetId) {
                this.grantsetId = grantsetId;
            }

            public int getServiceId() {
                return serviceId;
            }

            public void setServiceId(int serviceId) {
                this.serviceId = serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
