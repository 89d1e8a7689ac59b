/*
 * Holds a group's list entry: id, name, logo, position, counts, joined flag and a distance text.
 * Counts and the flag start with values so they can be unboxed at once, while position and
 * distance start null.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * A group (shetuan). distance is text that GroupController fills from the user position after each list is read.
 */
public class SheTuanVO implements Serializable {

	/**
	 * Fixed serialization version for passing a group as a Serializable value.
	 */
	private static final long serialVersionUID = 1L;

	private Long id = null;
	private String groupName = null;
	private String logoPath = null;
	/**
	 * Boxed and null by default; unlike PeopleVO, these setters take a Double, with no text
	 * parsing.
	 */
	private Double lat = null;
	private Double lon = null;
	/**
	 * members and topicNum start at 0 and joined starts false, so unboxing them right after
	 * construction gives 0 or false instead of throwing.
	 */
	private Integer members = 0;
	private Integer topicNum = 0;
	private Boolean joined = false;
	/**
	 * Stays null until it is set, so an entry whose position is unknown has no distance text to
	 * show.
	 */
	private String distance = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Integer getMembers() {
		return members;
	}

	public void setMembers(Integer members) {
		this.members = members;
	}

	public Integer getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(Integer topicNum) {
		this.topicNum = topicNum;
	}

	public Boolean getJoined() {
		return joined;
	}

	public void setJoined(Boolean joined) {
		this.joined = joined;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
