/*
 * Holds the values for registering through a third-party account: the third-party openId, token
 * and type, a name and photo URL, phone number with SMS code, client type, channel id, and a
 * position as lon and lat. Every field except clientType starts null, and each is set through its
 * own final setter.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: OtherRegRequest
 */
public class OtherRegRequest extends BaseRequest {
    private String openId = null;
    private String thirdToken = null;
    private Integer thirdType = null;
    private String phtoUrl = null;
    private String name = null;
    private String telNo = null;
    private String smsCode = null;
    /**
     * Defaults to 2, so the request carries that value unless setClientType replaces it.
     */
    private Integer clientType = 2;
    private String channelId = null;
    /**
     * lon and lat are Long, so they hold whole numbers only.
     */
    private Long lon = null;
    private Long lat = null;

    public final String getOpenId() {
        return openId;
    }

    public final void setOpenId(String openId) {
        this.openId = openId;
    }

    public final String getThirdToken() {
        return thirdToken;
    }

    public final void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public final Integer getThirdType() {
        return thirdType;
    }

    public final void setThirdType(Integer thirdType) {
        this.thirdType = thirdType;
    }

    public final String getPhtoUrl() {
        return phtoUrl;
    }

    public final void setPhtoUrl(String phtoUrl) {
        this.phtoUrl = phtoUrl;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTelNo() {
        return telNo;
    }

    public final void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public final String getSmsCode() {
        return smsCode;
    }

    public final void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public final Integer getClientType() {
        return clientType;
    }

    public final void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final Long getLon() {
        return lon;
    }

    public final void setLon(Long lon) {
        this.lon = lon;
    }

    public final Long getLat() {
        return lat;
    }

    public final void setLat(Long lat) {
        this.lat = lat;
    }

}
