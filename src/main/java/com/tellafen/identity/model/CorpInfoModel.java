/*
 * Serializable carrier made only of public String fields, so every field starts null and is read
 * and written directly, with no validation or defaults.
 */
package com.tellafen.identity.model;

import java.io.Serializable;

/**
 * 认证流程在页面之间传递的数据：个人认证结果、企业信息和对公账户。
 */
public class CorpInfoModel implements Serializable {
    public String picData, idPictureHead, fullName, cardNumber, takeimg, takeimgback, phoneNumber;
    public String personAuthCode, personAuthResult, personAuthTemp;
    public String returnCode, returnMessage, secondVerifyCode, authStatus;
    public String corpName, uscc, occ, bankAccount, accountName, bankName, bankBranch, bankCode, bankType, license;
}
