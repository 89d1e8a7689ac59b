/*
 * Serializable holder for one match result: an Integer id, the home and guest team names, and
 * time, result and status kept as unparsed strings, each read and set through a plain
 * getter/setter pair.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One match result of a team (zhandui): the two teams, date, score and state text.
 */
public class ZdMatchResultVO implements Serializable {

	/**
	 * Keeping this value fixed lets serialized instances still deserialize after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id = null;
	private String homeNme = null;
	private String guestName = null;
	private String time = null;
	private String result = null;
	private String status = null;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getHomeNme() {
		return homeNme;
	}

	public void setHomeNme(String homeNme) {
		this.homeNme = homeNme;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
