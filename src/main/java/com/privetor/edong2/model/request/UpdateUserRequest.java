/*
 * Collects a profile change. The constructor fills userId, name, gender and iToken, and every
 * other field stays null until its setter is called. Each field keeps the last value it was given,
 * null included, with no checking or conversion. The area fields hold codes as text, while gender
 * and age are Integer.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Changes the profile of the user. The constructor takes what is always sent; the rest is set only when filled in.
 */
public class UpdateUserRequest extends BaseRequest {

    private String userId = null;
    private String name = null;
    private Integer gender = null;
    /**
     * Its accessors are getiToken and setiToken, with the lower-case i kept after get and set, so
     * code that looks them up by name must use that spelling.
     */
    private String iToken = null;
    private String aliasName = null;
    /**
     * age and birthday are kept apart: setting one does not change the other, and nothing here
     * makes them agree.
     */
    private Integer age = null;
    /**
     * Held as plain text, with no date format checked.
     */
    private String birthday = null;
    private String personalId = null;
    private String interest = null;
    private String signature = null;
    /**
     * Area codes; null when the user did not pick a new place.
     */
    private String province = null;
    /**
     * city and district are set on their own, so nothing here keeps them consistent with province.
     */
    private String city = null;
    private String district = null;

    /**
     * gender is 0 for male and 1 for female; iToken is the session token of the user.
     */
    public UpdateUserRequest(String userId, String name, Integer gender, String iToken) {
        // The four arguments are stored as given; a null argument leaves its field null, so later
        // reads of gender may unbox null.
        this.userId = userId;
        this.name = name;
        this.gender = gender;
        this.iToken = iToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getiToken() {
        return iToken;
    }

    /**
     * Replaces the token on a request that is already built, for example when the session token
     * has changed since construction.
     */
    public void setiToken(String iToken) {
        this.iToken = iToken;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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
}
