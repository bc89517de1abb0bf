/*
 * Plain holder for three strings, dicId, dicCode and dicName, each with a getter and setter that
 * check nothing, so unset values stay null.
 */
package com.rallefen.ihdoctor.common.dao.bean;

public class BasicDataItem {
    private String dicId;
    private String dicCode;
    private String dicName;

    public String getDicCode() {
        return dicCode;
    }

    public String getDicId() {
        return dicId;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public void setDicId(String dicId) {
        this.dicId = dicId;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    @Override
    public String toString() {
        // Prints all three values in quotes, so a null shows as 'null'.
        return "BasicDataItem{" +
                "dicId='" + dicId + '\'' +
                ", dicCode='" + dicCode + '\'' +
                ", dicName='" + dicName + '\'' +
                '}';
    }
}
