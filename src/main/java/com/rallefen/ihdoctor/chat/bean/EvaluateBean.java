/*
 * Holds one evaluation record as a plain bean whose getters and setters store and return each of
 * its eight fields unchanged, with toString printing them all.
 */
package com.rallefen.ihdoctor.chat.bean;

/**
 * Unlike ChatMesRec and CustomMsgJson, it does not implement Serializable, so it cannot be put
 * into an intent as a Serializable extra.
 */
public class EvaluateBean {

    private String evaContent;
    /**
     * evaLeval is an int code and evaLevelName a separate String; nothing here keeps the two
     * consistent when only one is set.
     */
    private int evaLeval;
    private String evaLevelName;
    private int evaStar;
    /**
     * The tag names sit in a single String; any splitting into separate tags is left to callers.
     */
    private String evaTagNames;
    /**
     * Kept as a String, unlike the long sendTime in ChatMesRec, so no parsing or time zone
     * handling happens here.
     */
    private String evaTime;
    private String evaluateId;
    /**
     * An int code, 0 until set, with no meaning given to its values in this class.
     */
    private int publicStatus;

    public String getEvaContent() {
        return evaContent;
    }

    public int getEvaLeval() {
        return evaLeval;
    }

    public String getEvaLevelName() {
        return evaLevelName;
    }

    public int getEvaStar() {
        return evaStar;
    }

    public String getEvaTagNames() {
        return evaTagNames;
    }

    public String getEvaTime() {
        return evaTime;
    }

    public String getEvaluateId() {
        return evaluateId;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public void setEvaContent(String evaContent) {
        this.evaContent = evaContent;
    }

    public void setEvaLeval(int evaLeval) {
        this.evaLeval = evaLeval;
    }

    public void setEvaLevelName(String evaLevelName) {
        this.evaLevelName = evaLevelName;
    }

    public void setEvaStar(int evaStar) {
        this.evaStar = evaStar;
    }

    public void setEvaTagNames(String evaTagNames) {
        this.evaTagNames = evaTagNames;
    }

    public void setEvaTime(String evaTime) {
        this.evaTime = evaTime;
    }

    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    @Override
    public String toString() {
        return "EvaluateBean{" +
                "evaContent='" + evaContent + '\'' +
                ", evaLeval=" + evaLeval +
                ", evaLevelName='" + evaLevelName + '\'' +
                ", evaStar=" + evaStar +
                ", evaTagNames='" + evaTagNames + '\'' +
                ", evaTime='" + evaTime + '\'' +
                ", evaluateId='" + evaluateId + '\'' +
                ", publicStatus=" + publicStatus +
                '}';
    }
}
