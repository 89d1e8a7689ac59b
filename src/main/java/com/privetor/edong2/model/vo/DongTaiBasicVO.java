package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * The basic record of a news item (dongtai): author, text, place and counts. Pictures and replies are kept by DongTaiVO.
 */
public class DongTaiBasicVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private String userId = null;
	private String aliasName = null;
	private String photo = null;
	private String content = null;
	private String time = null;
	private String locateString = null;
	/**
	 * Position as sent when the item was created, kept as text.
	 */
	private String lat = null;
	private String lon = null;
	/**
	 * Counts start at 0, so the local +1/-1 updates never unbox null.
	 */
	private Integer praiseNum = 0;
	private Integer replyNum = 0;
	/**
	 * Local display flag: whether all replies are shown. Starts false.
	 */
	private Boolean isExpan = false;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocateString() {
		return locateString;
	}

	public void setLocateString(String locateString) {
		this.locateString = locateString;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public Boolean getIsExpan() {
		return isExpan;
	}

	public void setIsExpan(Boolean isExpan) {
		this.isExpan = isExpan;
	}
}
