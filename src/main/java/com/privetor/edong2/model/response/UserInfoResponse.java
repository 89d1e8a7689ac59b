/*
 * Holds one user's details as read from the server's answer, each field with a plain getter and
 * setter and no logic. Places come as names in provinceStr, cityStr and districtStr, never as
 * codes. Every count is a boxed Integer that stays null when the answer leaves it out, while
 * attentioned alone starts with a value, false.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;

/**
 * Details of one user, as shown on the user screen.
 */
public class UserInfoResponse extends BaseResponse {

	private String userId = null;
	private String aliasName = null;
	/**
	 * The picture is held in photo. PeopleVO keeps it in photoPath, and PeopleVO.setPhoto writes
	 * to that field, so the value carries across through setPhoto.
	 */
	private String photo = null;
	/**
	 * gender and age are boxed, so reading either into an int throws NullPointerException when the
	 * answer lacks it.
	 */
	private Integer gender = null;
	private Integer age = null;
	/**
	 * points, fansNum, attentionNum and newsNum have no default, so a missing count reads null,
	 * not 0.
	 */
	private Integer points = null;
	private Integer fansNum = null;
	private Integer attentionNum = null;
	private Integer newsNum = null;
	private String birthday = null;
	/**
	 * These are place names for display; this class has no code fields to pair with them.
	 */
	private String provinceStr = null;
	private String cityStr = null;
	private String districtStr = null;
	private String interest = null;
	private String signature = null;
	/**
	 * Whether the asking user follows this user.
	 */
	private Boolean attentioned = false;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Integer getFansNum() {
		return fansNum;
	}

	public void setFansNum(Integer fansNum) {
		this.fansNum = fansNum;
	}

	public Integer getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(Integer attentionNum) {
		this.attentionNum = attentionNum;
	}

	public Integer getNewsNum() {
		return newsNum;
	}

	public void setNewsNum(Integer newsNum) {
		this.newsNum = newsNum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public void setProvinceStr(String provinceStr) {
		this.provinceStr = provinceStr;
	}

	public String getCityStr() {
		return cityStr;
	}

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

	public String getDistrictStr() {
		return districtStr;
	}

	public void setDistrictStr(String districtStr) {
		this.districtStr = districtStr;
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

	/**
	 * Returns false unless the setter was called, but setAttentioned(null) makes it null, which
	 * throws if unboxed.
	 */
	public Boolean getAttentioned() {
		return attentioned;
	}

	public void setAttentioned(Boolean attentioned) {
		this.attentioned = attentioned;
	}
}
