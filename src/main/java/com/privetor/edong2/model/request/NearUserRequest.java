package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Users near a position. All three values go into the URL as they are, gender too when null (QuanZiActivity sends -1 for all).
 */
public class NearUserRequest extends BaseRequest {

    private Double lat = null;
    private Double lon = null;
    private Integer gender = null;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
