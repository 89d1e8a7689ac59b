/*
 * Carries a single ZhanDuiVO as a BaseResponse; team stays null until setTeam stores one.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.ZhanDuiVO;

public class CreateTeamResponse extends BaseResponse {
	private ZhanDuiVO team = null;

	public ZhanDuiVO getTeam() {
		return team;
	}

	public void setTeam(ZhanDuiVO team) {
		this.team = team;
	}
}
