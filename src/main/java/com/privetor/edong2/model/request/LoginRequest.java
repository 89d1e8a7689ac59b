/*
 * Carries the three login fields, each null until its setter is called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Login by phone number and password. channelId is the push channel of this device.
 */
public class LoginRequest extends BaseRequest {

    /**
     * The phone number serves as the login name.
     */
    private String telNo = null;
    /**
     * The password is kept as given; nothing here hashes or masks it.
     */
    private String password = null;
    private String channelId = null;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
