package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * A user as shown to others: name, picture, counts, place and profile text. UserVO (the logged-in user) and NearPeopleVO extend it.
 */
public class PeopleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId = null;
	private String aliasName = null;
	/**
	 * No field may be named photo here: NearPeopleVO declares its own photo, and Gson refuses two
	 * fields of one name in a class hierarchy.
	 */
	private String photoPath = null;
	/**
	 * 0 is male, 1 is female.
	 */
	private Integer gender = null;
	private Integer age = null;
	private Integer points = null;
	private Integer fansNum = null;
	private Integer attentionNum = null;
	private Integer newsNum = null;
	private String birthday = null;
	private String provinceStr = null;
	private String cityStr = null;
	private String districtStr = null;
	private String phoneNumber = null;
	private String interest = null;
	private String signature = null;
	private String personalId = null;
	/**
	 * Last known position of the user.
	 */
	private Double lat = null;
	private Double lon = null;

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

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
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

	public String getPersonalId() {
		return personalId;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	/**
	 * This class keeps the picture in photoPath, so getPhoto and setPhoto read and write that
	 * field. NearPeopleVO overrides both with its own photo field.
	 */
	public String getPhoto() {
		return photoPath;
	}

	public void setPhoto(String photo) {
		this.photoPath = photo;
	}

	public Double getLat() {
		return lat;
	}

	/**
	 * The location callback gives the position as text, while every reader wants a Double, so
	 * the text is parsed here. Null clears the position.
	 */
	public void setLat(String lat) {
		this.lat = (lat == null) ? null : Double.valueOf(lat);
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = (lon == null) ? null : Double.valueOf(lon);
	}
}
