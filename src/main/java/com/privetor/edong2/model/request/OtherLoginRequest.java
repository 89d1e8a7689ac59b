package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Login with a third-party account: its openId, platform type and token. channelId is the push channel of this device.
 */
public class OtherLoginRequest extends BaseRequest {

    private String openId = null;
    private Integer thirdType = null;
    private String token = null;
    private String channelId = null;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Integer getThirdType() {
        return thirdType;
    }

    public void setThirdType(Integer thirdType) {
        this.thirdType = thirdType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
