/*
 * Holds the same game fields as GameVO except volunterNum, as a Serializable value. Counts start
 * at 0, vendorType at 1, and all other fields at null; time and age values are plain strings with
 * no parsing or checking here.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

public class MatchVO implements Serializable {
	/**
	 * Public key string; being final, it cannot be reassigned.
	 */
	public static final String BUNDLE_KEY = "key_match"; 
	/**
	 * Changing this value makes previously serialized MatchVO instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1127208362431762585L;

	/**
	 * id stays null until setId, so unboxing it before then throws NullPointerException.
	 */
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
	/**
	 * teamNum and quota default to 0, so they read as zero rather than null until set; a setter
	 * given null still stores null.
	 */
	private Integer teamNum = 0;
	private Integer quota = 0;
	private String gameSummary = null;
	/**
	 * Defaults to 1; a null passed to setVendorType throws NullPointerException only when a caller
	 * unboxes the stored value.
	 */
	private Integer vendorType = 1;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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
