/*
 * Serializable holder for one team member: a Long id plus name, phone number and ID card number as
 * plain strings, every field null until set.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One member of a team (zhandui).
 */
public class ZdMemberVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id = null;
	private String name = null;
	private String telNo = null;
	/**
	 * Held unmasked; StringUtils.transPersonId can mask such a number for display.
	 */
	private String idCardNo = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
}
