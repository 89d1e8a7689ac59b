/*
 * Stores an instructor's profile as text fields plus a list of pictures, all behind plain
 * accessors with no logic. The place is kept only as names, and the sports stay one joined string
 * that nothing here splits, so every reader gets the raw text.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An instructor (jiaolian) as listed by the server. specialties holds the sports separated by ";".
 */
public class JiaoLianVO implements Serializable {

	/**
	 * Fixed serialization version, kept so that serialized instructors stay readable while the
	 * fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name = null;
	private String photo = null;
	private String contact = null;
	/**
	 * Place names for display; unlike UserVO, there are no area codes here.
	 */
	private String provinceStr = null;
	private String cityStr = null;
	private String districtStr = null;
	/**
	 * Kept as one string. For example, "a;b" splitting on ";" yields two sports, and an empty or
	 * null value yields none only if the caller checks.
	 */
	private String specialties = null;
	/**
	 * summary and teachMethods are free text, stored as given with no length limit here.
	 */
	private String summary = null;
	private String teachMethods = null;
	/**
	 * Starts null, not empty, so check before iterating; the setter keeps the caller's list
	 * itself.
	 */
	private List<ImageVO> images = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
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

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTeachMethods() {
		return teachMethods;
	}

	public void setTeachMethods(String teachMethods) {
		this.teachMethods = teachMethods;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this instructor's
	 * pictures.
	 */
	public List<ImageVO> getImages() {
		return images;
	}

	public void setImages(List<ImageVO> images) {
		this.images = images;
	}
}
