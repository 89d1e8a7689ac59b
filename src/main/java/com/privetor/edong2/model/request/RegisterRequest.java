/*
 * Holds a phone registration as five nullable strings. Each setter stores its argument unchanged
 * and each getter returns it, so nothing here checks the phone number, the password or the code.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Registration by phone number, password and the SMS code sent to that number.
 */
public class RegisterRequest extends BaseRequest {

    /**
     * Every field starts null, and one that is never set stays null in the request.
     */
    private String telNo = null;
    private String password = null;
    private String smsCode = null;
    /**
     * name and aliasName are separate fields, and neither is filled from the other here.
     */
    private String name = null;
    private String aliasName = null;

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
