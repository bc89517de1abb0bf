/*
 * Plain data bean for a chat contact with paired getters and setters. It has no logic, validation
 * or defaults beyond Java's own field defaults.
 */
package com.rallefen.ihdoctor.chat.bean;

public class ChatContact {
    /**
     * All string fields start as null and are returned exactly as stored. No setter trims or
     * checks its input.
     */
    private String tlsId;
    private String loginRoleId;
    private String loginRoleName;
    private String realId;
    private String imageId;
    private String contactName;
    /**
     * Defaults to 0 when never set. The shown code gives particular values no meaning.
     */
    private int userStatus;

    public String getTlsId() {
        return tlsId;
    }

    public void setTlsId(String tlsId) {
        this.tlsId = tlsId;
    }

    public String getLoginRoleId() {
        return loginRoleId;
    }

    public void setLoginRoleId(String loginRoleId) {
        this.loginRoleId = loginRoleId;
    }

    public String getLoginRoleName() {
        return loginRoleName;
    }

    public void setLoginRoleName(String loginRoleName) {
        this.loginRoleName = loginRoleName;
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
