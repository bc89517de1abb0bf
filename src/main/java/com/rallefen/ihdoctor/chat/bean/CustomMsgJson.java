/*
 * Holds a custom business message, Serializable together with its nested Contact type so it can
 * travel as an intent extra, as NewConsultActivity reads it. getBusTypeId and getOcRecId apply
 * fallbacks to other fields, while toString prints the raw fields without them.
 */
package com.rallefen.ihdoctor.chat.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义消息
 **/
public class CustomMsgJson implements Serializable {

    private int t;// 业务消息类型（101001，就诊消息；101009，康复消息）
    private String o;
    private String p;
    private int busTypeId;
    private String ocRecId;// 就诊记录ID
    private int modeId;
    private String recId;
    private Contact s;
    private Contact r;
    /**
     * Starts as an empty HashMap, so getD is non-null unless setD(null) is called. Its values must
     * also be Serializable for the whole object to serialize.
     */
    private Map<String, Object> d = new HashMap<>(); // 消息数据

    public int getBusTypeId() {
        // Falls back to modeId when busTypeId is 0: busTypeId 0 with modeId 3 returns 3, and
        // busTypeId 5 returns 5 whatever modeId is. A busTypeId of 0 is returned only when modeId
        // is also 0.
        return busTypeId == 0 ? modeId : busTypeId;
    }

    public Map<String, Object> getD() {
        return d;
    }

    public int getModeId() {
        return modeId;
    }

    public String getO() {
        return o;
    }

    public String getOcRecId() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to recId,
        // which may itself be null.
        return TextUtils.isEmpty(ocRecId) ? recId : ocRecId;
    }

    public String getP() {
        return p;
    }

    public Contact getR() {
        return r;
    }

    public String getRecId() {
        return recId;
    }

    public Contact getS() {
        return s;
    }

    public int getT() {
        return t;
    }

    public void setBusTypeId(int busTypeId) {
        this.busTypeId = busTypeId;
    }

    public void setD(Map<String, Object> d) {
        this.d = d;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setOcRecId(String ocRecId) {
        this.ocRecId = ocRecId;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setR(Contact r) {
        this.r = r;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setS(Contact s) {
        this.s = s;
    }

    public void setT(int t) {
        this.t = t;
    }

    @Override
    public String toString() {
        return "CustomMsgJson{" +
                "t=" + t +
                ", o='" + o + '\'' +
                ", p='" + p + '\'' +
                ", busTypeId=" + busTypeId +
                ", ocRecId='" + ocRecId + '\'' +
                ", modeId=" + modeId +
                ", recId='" + recId + '\'' +
                ", s=" + s +
                ", r=" + r +
                ", d=" + d +
                '}';
    }

    /**
     * Contact implements Serializable too; Java serialization needs that because s and r hold
     * Contact instances.
     */
    public static class Contact implements Serializable {

        private String loginRoleId;// 登录角色ID
        private String realId;// 实际ID
        private String contactName;// 联系人名称
        private String imageId;// 图片ID（文件ID）

        public String getContactName() {
            return contactName;
        }

        public String getImageId() {
            return imageId;
        }

        public String getLoginRoleId() {
            return loginRoleId;
        }

        public String getRealId() {
            return realId;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setLoginRoleId(String loginRoleId) {
            this.loginRoleId = loginRoleId;
        }

        public void setRealId(String realId) {
            this.realId = realId;
        }

        @Override
        public String toString() {
            return "Contact{" +
                    "loginRoleId='" + loginRoleId + '\'' +
                    ", realId='" + realId + '\'' +
                    ", contactName='" + contactName + '\'' +
                    ", imageId='" + imageId + '\'' +
                    '}';
        }
    }
}
