/*
 * Carries one Long teamId, null until setTeamId, identifying the team whose logo changes.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: UpdateLogoRequest
 */
public class UpdateLogoRequest extends BaseRequest{
    private Long teamId = null;
    public Long getTeamId() {
        return teamId;
    }
    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }
}
