/*
 * Holds the two strings returned by a login, authorization and authLoginId, with plain accessors.
 */
package com.rallefen.ihdoctor.main.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape, and
 * adding or renaming fields changes it.
 */
public class LoginItem implements Serializable {
    private String authorization;     //授权码
    private String authLoginId;       //成功登陆后的标示

    public String getAuthLoginId() {
        return authLoginId;
    }

    /**
     * @return 返回授权码
     */
    public String getAuthorization() {
        return authorization;
    }

    public void setAuthLoginId(String authLoginId) {
        this.authLoginId = authLoginId;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public String toString() {
        return "LoginItem{"
                + "authorization='" + authorization + '\''
                + ", authLoginId='" + authLoginId + '\''
                + '}';
    }
}
