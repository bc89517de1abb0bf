// Stand-in for the Baidu OCR SDK's ID-card result (the SDK stand-in never produces one).
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    public Word name;
    public Word idNumber;
    public Word address;
    public Word gender;
    public Word ethnic;
    public Word birthday;
    public Word signDate;
    public Word expiryDate;

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getAddress() {
        return address;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
