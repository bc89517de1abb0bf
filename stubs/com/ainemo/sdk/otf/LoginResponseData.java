// Plain stand-in for the video SDK: the account data a login answers with.
package com.ainemo.sdk.otf;

public class LoginResponseData {
    public String displayName;
    public String externalUserId;
}
