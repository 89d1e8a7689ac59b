/*
 * Pairs one GameVO with counts and permission flags as a BaseResponse. The counts start at 0 and
 * the three flags start at true, so a response that is never filled in reports zero counts and
 * allows every action, while game alone starts null.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.GameVO;

public class MatchInfoResponse extends BaseResponse {
	private GameVO game = null;
	/**
	 * These Integer wrappers accept null through their setters; a caller that unboxes a null count
	 * throws NullPointerException.
	 */
	private Integer players = 0;	
	private Integer teams = 0;
	// 是否可以参与志愿者
	private Boolean canApplyVolunteer = true;
	private Boolean canJoin = true;
	private Boolean canJoinTeam = true;
	
	/**
	 * Starts at 0 like the other counts, not null.
	 */
	private Integer volunteers = 0;

	public GameVO getGame() {
		return game;
	}

	public void setGame(GameVO game) {
		this.game = game;
	}

	public Integer getPlayers() {
		return players;
	}

	public void setPlayers(Integer players) {
		this.players = players;
	}

	public Integer getTeams() {
		return teams;
	}

	public void setTeams(Integer teams) {
		this.teams = teams;
	}

	public final Boolean getCanApplyVolunteer() {
		return canApplyVolunteer;
	}

	public final void setCanApplyVolunteer(Boolean canApplyVolunteer) {
		this.canApplyVolunteer = canApplyVolunteer;
	}

	public final Boolean getCanJoin() {
		return canJoin;
	}

	public final void setCanJoin(Boolean canJoin) {
		this.canJoin = canJoin;
	}

	public final Boolean getCanJoinTeam() {
		return canJoinTeam;
	}

	public final void setCanJoinTeam(Boolean canJoinTeam) {
		this.canJoinTeam = canJoinTeam;
	}

	public final Integer getVolunteers() {
		return volunteers;
	}

	public final void setVolunteers(Integer volunteers) {
		this.volunteers = volunteers;
	}

}
