package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Query of the instructor list: a page and optional area codes and sport. Null values are left out of the URL.
 */
public class JiaoLianListRequest extends BaseRequest {

    /**
     * Page number, starting at 1; it goes into the request URL.
     */
    private Integer page = 1;
    private String province = null;
    private String city = null;
    private String district = null;
    private String skill = null;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }
}
