/*
 * Carries one entry of a chat list, and most fields are stored and returned as set. getDesc and
 * getMsgContent both pass the stored msgContent through MediaSessionCompat.fromJson into a
 * MsgContent and read the first msgBody element, returning its content's desc or data. getMsgJson
 * converts that data string again into a CustomMsgJson. The desc and msgJson fields are written by
 * their setters, but their getters do not return them.
 */
package com.rallefen.ihdoctor.chat.bean;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * 聊天列表实体
 */
public class ChatRecordsData {

    private String fileId;
    private String desc;
    private String fromAccount;
    private String fromFileId;
    private String fromId;
    private int fromType;
    private int isMineFlag;
    private int isSuccess;
    private String mesrecId;
    private String mscUniqueid;
    private String msgContent;
    private CustomMsgJson msgJson;
    private int msgType;
    private String ocrecId;
    /**
     * Starts at 1 rather than 0, so an entry that never gets setOpenStatus reports status 1.
     */
    private int openStatus = 1;
    private int readStatus;
    private String sendTime;
    private String toAccount;
    private String toFileId;
    private String toId;
    private int toType;


    public String getDesc() {

        // The conversion runs on every call with nothing cached, and an empty msgBody list makes
        // get(0) throw IndexOutOfBoundsException.
        MsgContent msgObj = MediaSessionCompat.fromJson(msgContent, MsgContent.class);
        MsgContent.MsgBody msgBody = msgObj.getMsgBody().get(0);

        return msgBody.getContent().getDesc();
    }

    public String getFileId() {
        return fileId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromFileId() {
        return fromFileId;
    }

    public String getFromId() {
        return fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public int getIsMineFlag() {
        return isMineFlag;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getMesrecId() {
        return mesrecId;
    }

    public String getMscUniqueid() {
        return mscUniqueid;
    }

    public String getMsgContent() {
        // Returns the inner data of the first body element, not the raw string given to
        // setMsgContent, so a set followed by a get does not give back the same text.
        MsgContent msgObj = MediaSessionCompat.fromJson(msgContent, MsgContent.class);
        MsgContent.MsgBody msgBody = msgObj.getMsgBody().get(0);

        return msgBody.getContent().getData();
    }

    public CustomMsgJson getMsgJson() {
        // Builds on getMsgContent, so the stored text goes through two conversions: first to
        // MsgContent, then its data string to CustomMsgJson.
        return MediaSessionCompat.fromJson(getMsgContent(), CustomMsgJson.class);
    }

    public int getMsgType() {
        return msgType;
    }

    public String getOcrecId() {
        return ocrecId;
    }

    /**
     * 获取打开状态
     */
    public int getOpenStatus() {
        return openStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getToFileId() {
        return toFileId;
    }

    public String getToId() {
        return toId;
    }

    public int getToType() {
        return toType;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setFromFileId(String fromFileId) {
        this.fromFileId = fromFileId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setIsMineFlag(int isMineFlag) {
        this.isMineFlag = isMineFlag;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMesrecId(String mesrecId) {
        this.mesrecId = mesrecId;
    }

    public void setMscUniqueid(String mscUniqueid) {
        this.mscUniqueid = mscUniqueid;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgJson(CustomMsgJson msgJson) {
        this.msgJson = msgJson;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOcrecId(String ocrecId) {
        this.ocrecId = ocrecId;
    }

    /**
     * 设置打开状态
     */
    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setToFileId(String toFileId) {
        this.toFileId = toFileId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }
}
