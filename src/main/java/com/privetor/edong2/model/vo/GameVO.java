/*
 * Holds the descriptive fields of one game as a Serializable value: id, address, name, type, time
 * strings, rules, result, image references, counts and a summary. Times and the age limit are kept
 * as strings, so no format is checked here. Numeric counts start at 0, vendorType starts at 1, and
 * every other field starts null until its setter runs. It carries the same fields as MatchVO plus
 * volunterNum.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

public class GameVO implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6771637149921498467L;

	private Long id = null;

	private String address = null;
	private String gameName = null;
	private Integer gameType = null;
	private String regTime = null;
	private String gameTime = null;
	private String ageLimit = null;
	private String gameRules = null;
	private String gameResult = null;
	private String gameDescImg = null;
	private String gameImg = null;
	private Integer teamNum = 0; //team num
	/**
	 * quota and volunterNum start at 0 like teamNum, so an unfilled game reads as zero rather than
	 * null.
	 */
	private Integer quota = 0;
	private Integer volunterNum = 0;
	private String gameSummary = null;
	/**
	 * Defaults to 1 instead of null; setVendorType can still store null, which throws
	 * NullPointerException if a caller unboxes it.
	 */
	private Integer vendorType = 1;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * Final, unlike most accessors here, so subclasses cannot override it.
	 */
	public final Integer getVolunterNum() {
		return volunterNum;
	}

	public final void setVolunterNum(Integer volunterNum) {
		this.volunterNum = volunterNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public Integer getGameType() {
		return gameType;
	}

	public void setGameType(Integer gameType) {
		this.gameType = gameType;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public String getAgeLimit() {
		return ageLimit;
	}

	public void setAgeLimit(String ageLimit) {
		this.ageLimit = ageLimit;
	}

	public String getGameRules() {
		return gameRules;
	}

	public void setGameRules(String gameRules) {
		this.gameRules = gameRules;
	}

	public String getGameResult() {
		return gameResult;
	}

	public void setGameResult(String gameResult) {
		this.gameResult = gameResult;
	}

	public String getGameDescImg() {
		return gameDescImg;
	}

	public void setGameDescImg(String gameDescImg) {
		this.gameDescImg = gameDescImg;
	}

	public String getGameImg() {
		return gameImg;
	}

	public void setGameImg(String gameImg) {
		this.gameImg = gameImg;
	}

	public Integer getTeamNum() {
		return teamNum;
	}

	public void setTeamNum(Integer teamNum) {
		this.teamNum = teamNum;
	}

	public Integer getQuota() {
		return quota;
	}

	public void setQuota(Integer quota) {
		this.quota = quota;
	}

	public String getGameSummary() {
		return gameSummary;
	}

	public void setGameSummary(String gameSummary) {
		this.gameSummary = gameSummary;
	}

	public Integer getVendorType() {
		return vendorType;
	}

	public void setVendorType(Integer vendorType) {
		this.vendorType = vendorType;
	}

}
