/*
 * Carries a profile result as ReturnBase plus one DataBean of strings and int flags, each with a
 * plain getter and setter. Unlike LoginUserInfo, neither class here implements Serializable, so
 * these objects cannot go through Java serialization as they stand. Nothing is validated or
 * converted: strings stay null and ints stay 0 until set.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class MineUserInfoBean extends ReturnBase {

    /**
     * Null until setData runs, so a chain such as getData().getTelNo() needs a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickName;
        /**
         * isSetPwd, certFlage, isBand and evMesFlag are ints that read 0 when unset, so a 0 cannot
         * distinguish a missing value from an explicit one.
         */
        private int isSetPwd;
        private int certFlage;
        private String sexStr;
        /**
         * idNo and telNo are strings, which keeps leading zeros and non-digit characters that a
         * numeric type would drop.
         */
        private String idNo;
        /**
         * workTime and birthDate are kept as raw strings; no date parsing or format check happens
         * here.
         */
        private String workTime;
        private String docProfile;
        private String fileId;
        private String deptName;
        /**
         * commissionTotal, commissionMonth and walletBalance are strings, so arithmetic needs the
         * caller to parse them and handle null first; comparing them as text orders "10" before
         * "9".
         */
        private String commissionTotal;
        private String commissionMonth;
        private String goodAt;
        private String walletBalance;
        private String birthDate;
        private int isBand;
        private String telNo;
        private String hisAccount;
        private String titleName;
        /**
         * doctorName and nickName are separate fields with no link between them; setting one never
         * changes the other.
         */
        private String doctorName;
        private int evMesFlag;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getIsSetPwd() {
            return isSetPwd;
        }

        public void setIsSetPwd(int isSetPwd) {
            this.isSetPwd = isSetPwd;
        }

        public int getCertFlage() {
            return certFlage;
        }

        public void setCertFlage(int certFlage) {
            this.certFlage = certFlage;
        }

        public String getSexStr() {
            return sexStr;
        }

        public void setSexStr(String sexStr) {
            this.sexStr = sexStr;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getDocProfile() {
            return docProfile;
        }

        public void setDocProfile(String docProfile) {
            this.docProfile = docProfile;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getCommissionTotal() {
            return commissionTotal;
        }

        public void setCommissionTotal(String commissionTotal) {
            this.commissionTotal = commissionTotal;
        }

        public String getCommissionMonth() {
            return commissionMonth;
        }

        public void setCommissionMonth(String commissionMonth) {
            this.commissionMonth = commissionMonth;
        }

        public String getGoodAt() {
            return goodAt;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public void setWalletBalance(String walletBalance) {
            this.walletBalance = walletBalance;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public int getIsBand() {
            return isBand;
        }

        public void setIsBand(int isBand) {
            this.isBand = isBand;
        }

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public String getHisAccount() {
            return hisAccount;
        }

        public void setHisAccount(String hisAccount) {
            this.hisAccount = hisAccount;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public int getEvMesFlag() {
            return evMesFlag;
        }

        public void setEvMesFlag(int evMesFlag) {
            this.evMesFlag = evMesFlag;
        }
    }
}
