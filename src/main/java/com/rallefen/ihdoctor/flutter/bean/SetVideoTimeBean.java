/*
 * Serializable holder of thirteen fields: record, organisation, IM and role ids, pid, memberName,
 * fileId, modeId, meetingNo, meetingPwd, inhosServicetypeId, ocStatus and mid. It has getters only
 * and no setters or constructor, so the fields can be filled only by deserialization or
 * reflection.
 */
package com.rallefen.ihdoctor.flutter.bean;

import java.io.Serializable;

public class SetVideoTimeBean implements Serializable {
    private String ocrecId;
    private String orgId;
    private String imId;
    private String loginRoleId;
    private String pid;
    private String memberName;
    private String fileId;
    private String modeId;
    private String meetingNo;
    private String meetingPwd;
    /**
     * The only primitive field: it reads 0 when unset, while every other field reads null.
     */
    private int inhosServicetypeId;
    private String ocStatus;
    private String mid;

    public String getOcrecId() {
        return ocrecId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getImId() {
        return imId;
    }

    public String getLoginRoleId() {
        return loginRoleId;
    }

    public String getPid() {
        return pid;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getModeId() {
        return modeId;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public int getInhosServicetypeId() {
        return inhosServicetypeId;
    }

    public String getOcStatus() {
        return ocStatus;
    }

    public String getMid() {
        return mid;
    }
}
