/*
 * Extends PeopleVO with a photo string, a photoImg number, a last-access text and an attentioned
 * flag, as a Serializable value.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

public class NearPeopleVO extends PeopleVO implements Serializable {
	private static final long serialVersionUID = -1127208362431762585L;

	public static String BUNDLE_KEY = "key_near_people";
	
	private String photo = null;
	private Integer photoImg = null;
	/**
	 * Starts as fixed non-null text, not null, so it shows something until setLastAccessTime
	 * replaces it.
	 */
	private String lastAccessTime = "从未登录过 ";
	private Boolean attentioned = false;

	@Override
	public String getPhoto() {
		return photo;
	}

	@Override
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Integer getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(Integer photoImg) {
		this.photoImg = photoImg;
	}

	public String getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(String lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public Boolean getAttentioned() {
		return attentioned;
	}

	public void setAttentioned(Boolean attentioned) {
		this.attentioned = attentioned;
	}
}
