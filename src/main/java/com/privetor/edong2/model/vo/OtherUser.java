package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * The account returned by a third-party platform (SinaWeibo, QQ, Wechat), kept for the third-party login and registration.
 */
public class OtherUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String platformName = null;
	private String openId = null;
	private String token = null;
	private String avatar = null;
	private String name = null;
	/**
	 * Type code sent to the server: SinaWeibo 3, QQ 2, Wechat 1. Null for any other platform.
	 */
	private Integer platfromType = null;

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPlatfromType() {
		return platfromType;
	}

	public void setPlatfromType(Integer platfromType) {
		this.platfromType = platfromType;
	}
}
