/*
 * Wraps a list of ZhanDuiVO as a BaseResponse; the package-private teams field is null until
 * setTeams stores one.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.ZhanDuiVO;

import java.util.List;

public class MyTeamListResponse extends BaseResponse {
	List<ZhanDuiVO> teams = null;

	public List<ZhanDuiVO> getTeams() {
		return teams;
	}

	public void setTeams(List<ZhanDuiVO> teams) {
		this.teams = teams;
	}
}
