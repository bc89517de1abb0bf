/*
 * Mutable holder for one consultation record: each field is set and read directly through its
 * accessor, with no validation, conversion or defaults beyond Java's own.
 */
package com.rallefen.ihdoctor.main.bean;

/************************************************************************
 *  PackageName   com.rallefen.ihdoctor.main.bean
 *  Desciption 图文问诊的信息打包
 ***********************************************************************/
public class ConsultBean {

    /**
     * age and ageUnit are two separate strings; nothing here joins, parses or checks them, so a
     * caller showing an age must combine both.
     */
    private String age;
    private String ageUnit;
    /**
     * amount is a String, so any sum or comparison needs parsing by the caller, and that caller
     * must handle null, which is the value until setAmount runs.
     */
    private String amount;
    private String billId;
    private String conRecId;
    private String curDiag;
    private String hopeTime;
    /**
     * The only int field: it reads 0 when never set, whereas every String field reads null.
     */
    private int isDlDoc;
    private String memberName;
    private String sex;

    public String getAge() {
        return age;
    }

    public String getAgeUnit() {
        return ageUnit;
    }

    public String getAmount() {
        return amount;
    }

    public String getBillId() {
        return billId;
    }

    public String getConRecId() {
        return conRecId;
    }

    public String getCurDiag() {
        return curDiag;
    }

    public String getHopeTime() {
        return hopeTime;
    }

    public int getIsDlDoc() {
        return isDlDoc;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getSex() {
        return sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgeUnit(String ageUnit) {
        this.ageUnit = ageUnit;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setConRecId(String conRecId) {
        this.conRecId = conRecId;
    }

    public void setCurDiag(String curDiag) {
        this.curDiag = curDiag;
    }

    public void setHopeTime(String hopeTime) {
        this.hopeTime = hopeTime;
    }

    public void setIsDlDoc(int isDlDoc) {
        this.isDlDoc = isDlDoc;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
