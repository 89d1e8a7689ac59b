package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Asks the server to send a code by SMS. type tells what the code is for: "1" register, "2" change password, "3" forgotten password.
 */
public class SendSMSRequest extends BaseRequest {

    private String telNo = null;
    private String type = null;

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
