/*
 * Mutable description of one table column, with the primary key, code, name, data type, maximum
 * length, accuracy, nullability and sdtCname all kept as strings. Only colCode and sdtCname can be
 * read back through getters. Numeric and yes/no traits such as maxLength, accuracy and isNull are
 * stored as text, so any parsing happens elsewhere.
 */
package com.rallefen.ihdoctor.common.dao.bean;

public class TableBean {
    private String idPk;
    private String colCode;
    private String colName;
    private String dataType;
    private String maxLength;
    private String accuracy;
    /**
     * Stores whatever text is set, exactly as given; this type does not interpret it as a boolean.
     */
    private String isNull;
    private String sdtCname;

    public void setIdPk(String idPk) {
        this.idPk = idPk;
    }

    public String getColCode() {
        return colCode;
    }

    public void setColCode(String colCode) {
        this.colCode = colCode;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public String getSdtCname() {
        return sdtCname;
    }

    public void setSdtCname(String sdtCname) {
        this.sdtCname = sdtCname;
    }
}
