package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: ChangePwdRequest
 */
public class ChangePwdRequest extends BaseRequest {

    private String password = null;
    private String newPassword = null;
    private String smsCode = null;

    /**
     * Takes the current password first, then the new one. Neither field has a setter; the SMS code
     * sent for a password change has one.
     */
    public ChangePwdRequest(String pwd, String newPwd) {
        password = pwd;
        newPassword = newPwd;
    }

    public String getPassword() {
        return password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

}
