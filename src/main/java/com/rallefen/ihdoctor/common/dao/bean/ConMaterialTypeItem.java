/*
 * Plain holder for one material type: an int kindId and four strings, including a parent type id.
 * Each has a getter and setter with no other logic.
 */
package com.rallefen.ihdoctor.common.dao.bean;

public class ConMaterialTypeItem {
    /**
     * Because this is an int, it reads 0 when never set, while the string fields read null.
     */
    private int kindId;
    private String materialTypeCode;
    private String materialTypeId;
    private String materialTypeName;
    /**
     * Only stored here; nothing in this class looks it up or checks it against another item's
     * materialTypeId.
     */
    private String parentTypeId;

    public int getKindId() {
        return kindId;
    }

    public String getMaterialTypeCode() {
        return materialTypeCode;
    }

    public String getMaterialTypeId() {
        return materialTypeId;
    }

    public String getMaterialTypeName() {
        return materialTypeName;
    }

    public String getParentTypeId() {
        return parentTypeId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public void setMaterialTypeCode(String materialTypeCode) {
        this.materialTypeCode = materialTypeCode;
    }

    public void setMaterialTypeId(String materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public void setMaterialTypeName(String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    public void setParentTypeId(String parentTypeId) {
        this.parentTypeId = parentTypeId;
    }
}
