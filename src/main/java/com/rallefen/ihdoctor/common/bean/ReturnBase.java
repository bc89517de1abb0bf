/*
 * Holds the common status part of a server reply: a code string, a message, and a password-expiry
 * flag with its notice. The R_CODE_ constants list the known code values. RequestUtils.CallBack
 * compares the reply's code with the literal "success" and with R_CODE_NOT_LOGIN. The getters and
 * setters check nothing.
 */
package com.rallefen.ihdoctor.common.bean;

import java.io.Serializable;

public class ReturnBase implements Serializable {
    public static final String R_CODE_SUCCESS = "success";

    /**
     * Filled from the pwdSoonExpired and pwdSoonMsg response headers, which GenericsCallback
     * copies into the JSON body under these same key names.
     */
    private boolean pwdSoonExpired;
    private String  pwdSoonMsg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPwdSoonMsg() {
        return pwdSoonMsg;
    }

    public boolean isPwdSoonExpired() {
        return pwdSoonExpired;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPwdSoonExpired(boolean pwdSoonExpired) {
        this.pwdSoonExpired = pwdSoonExpired;
    }

    public void setPwdSoonMsg(String pwdSoonMsg) {
        this.pwdSoonMsg = pwdSoonMsg;
    }

    /**
     * Both stay null until set, and toString then prints them as 'null'.
     */
    private String code;
    private String msg;

    public static final String R_CODE_NOT_LOGIN = "notLogin";
    public static final String R_CODE_ERROR = "error";
    public static final String R_CODE_PERMISSION_DENIED = "denied";
    public static final String R_CODE_PARAM_VALID = "paramValid";
    public static final String R_CODE_FAILURE = "failure";

    @Override
    public String toString() {
        return "ReturnBase{" +
                "code='" +
                code +
                '\'' +
                ", msg='" +
                msg +
                '\'' +
                ", pwdSoonExpired=" +
                pwdSoonExpired +
                ", pwdSoonMsg='" +
                pwdSoonMsg +
                '\'' +
                '}';
    }
}
