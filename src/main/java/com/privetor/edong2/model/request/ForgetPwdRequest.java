/*
 * Request for resetting a password by phone number and SMS code; all three values are set in the
 * constructor and only getters exist.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: ForgetPwdRequest
 */
public class ForgetPwdRequest extends BaseRequest{

    private String telNo = null;
    private String password = null;
    private String smsCode = null;
    public ForgetPwdRequest(String telNo,String newPwd,String smsCode) {
        this.telNo = telNo;
        // The password field holds the newPwd argument.
        this.password = newPwd;
        this.smsCode = smsCode;
    }
    public String getTelNo() {
        return telNo;
    }
    public String getPassword() {
        return password;
    }
    public String getSmsCode() {
        return smsCode;
    }

}
