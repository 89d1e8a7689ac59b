/*
 * Wraps one ZhanDuiVO team object as a request payload; the constructor and setter store the
 * reference as given.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.model.vo.ZhanDuiVO;

/**
 * @ClassName: CreateTeamRequest
 */
public class CreateTeamRequest extends BaseRequest {
    private ZhanDuiVO team = null;
    public CreateTeamRequest( ZhanDuiVO vo) {
        team = vo;
    }
    public ZhanDuiVO getTeam() {
        return team;
    }
    public void setTeam(ZhanDuiVO team) {
        this.team = team;
    }

}
