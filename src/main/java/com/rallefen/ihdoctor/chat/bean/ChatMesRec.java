/*
 * Holds one chat message record as a plain Serializable bean. Every field has a matching getter
 * and setter, none of which checks or converts its value, and toString prints all seventeen fields
 * in declaration order.
 */
package com.rallefen.ihdoctor.chat.bean;

import java.io.Serializable;

/**
 * @des 消息内容表
 **/
public class ChatMesRec implements Serializable {

    /**
     * Numeric fields start at 0 and String fields at null until set, so a freshly built record
     * reads as id 0 with no content.
     */
    private int mesrecId;//消息记录ID
    private int contactId;//联系人ID
    private String tlsId;
    private int msgFrom;//消息来源
    private int msgType;//消息类型
    /**
     * Kept as a raw long; nothing here converts it or fixes a unit, so writers and readers must
     * agree on one.
     */
    private long sendTime;//发送时间
    private String msgContent;//消息内容
    private String msgDesc;//消息描述
    private String fileId;//文件ID
    private int readStatus;//阅读状态
    private int playStatus;//播放状态
    /**
     * isSuccess, like readStatus, playStatus and uploadStatus, is an int code rather than a
     * boolean, and this class gives its values no meaning.
     */
    private int isSuccess;//是否发送成功
    private String mscUniqueId;//消息唯一标识ID
    private int uploadStatus;//上传状态
    private int busTypeId;//业务类型
    /**
     * recId and msgId are Strings while mesrecId and contactId are ints, so the two kinds of id
     * need conversion before being compared.
     */
    private String recId;//业务记录ID
    private String msgId;//消息ID

    public int getBusTypeId() {
        return busTypeId;
    }

    public int getContactId() {
        return contactId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public int getMesrecId() {
        return mesrecId;
    }

    public String getMscUniqueId() {
        return mscUniqueId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getRecId() {
        return recId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getTlsId() {
        return tlsId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setBusTypeId(int busTypeId) {
        this.busTypeId = busTypeId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMesrecId(int mesrecId) {
        this.mesrecId = mesrecId;
    }

    public void setMscUniqueId(String mscUniqueId) {
        this.mscUniqueId = mscUniqueId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTlsId(String tlsId) {
        this.tlsId = tlsId;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null prints bare, e.g. tlsId null gives
        // tlsId=null while tlsId "x" gives tlsId='x', so the quotes tell an unset value from the
        // text "null".
        return "ChatMesRec{" +
                "mesrecId=" + mesrecId +
                ", contactId=" + contactId +
                ", tlsId='" + tlsId + '\'' +
                ", msgFrom=" + msgFrom +
                ", msgType=" + msgType +
                ", sendTime=" + sendTime +
                ", msgContent='" + msgContent + '\'' +
                ", msgDesc='" + msgDesc + '\'' +
                ", fileId='" + fileId + '\'' +
                ", readStatus=" + readStatus +
                ", playStatus=" + playStatus +
                ", isSuccess=" + isSuccess +
                ", mscUniqueId='" + mscUniqueId + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", busTypeId=" + busTypeId +
                ", recId='" + recId + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
