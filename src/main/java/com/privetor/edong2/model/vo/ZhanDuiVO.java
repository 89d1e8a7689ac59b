/*
 * Serializable holder for one team: Long id, team name, description, logo path, Integer type and
 * province, each a nullable field behind a getter/setter pair with no checks.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * A team (zhandui), as created by the user and listed by the server.
 */
public class ZhanDuiVO implements Serializable {

	/**
	 * Kept fixed so serialized teams still read back after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private Long id = null;
	private String teamName = null;
	private String description = null;
	/**
	 * A plain string; nothing here checks that a file or URL exists there.
	 */
	private String logoPath = null;
	private Integer type = null;
	private String province = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
