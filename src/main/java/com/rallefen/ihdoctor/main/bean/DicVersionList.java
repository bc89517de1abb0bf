/*
 * Holds a dicCode string and a version string, both readable through getters only.
 */
package com.rallefen.ihdoctor.main.bean;

public class DicVersionList {
    private String dicCode;
    private String version;

    public String getDicCode() {
        return dicCode;
    }

    public String getVersion() {
        return version;
    }
}
