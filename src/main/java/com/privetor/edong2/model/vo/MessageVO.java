/*
 * Holds one entry of the message list as plain text fields and two Integer codes for kind and read
 * state. There is no logic: each value is stored and returned as given.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One notification of the message list. type is 1 system, 2 match, 3 friend, 4 news; status 0 is unread.
 */
public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a String here, while other records use Long ids.
	 */
	private String id = null;
	private String title = null;
	private String message = null;
	/**
	 * time and timeStr are both text; nothing here derives one from the other or keeps them in
	 * step.
	 */
	private String time = null;
	private String timeStr = null;
	/**
	 * Both start at 0. For type, 0 is none of the codes 1 to 4, so a message lacking a type
	 * matches no kind; for status, 0 means a message lacking a status reads as unread.
	 */
	private Integer type = 0;
	private Integer status = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
