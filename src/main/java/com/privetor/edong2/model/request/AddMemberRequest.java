/*
 * Carries a team id and the list of members to add to that team.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;
import com.privetor.edong2.model.vo.ZdMemberVO;

import java.util.List;

/**
 * @ClassName: AddMemberRequest
 */
public class AddMemberRequest extends BaseRequest {
    private Long teamId = null;
    private List<ZdMemberVO> members = null;
    /**
     * Stores the caller's list reference, so later changes to that list show through getMembers.
     */
    public AddMemberRequest(Long itemId,List<ZdMemberVO> list) {
        teamId = itemId;
        members = list;
    }
    public Long getTeamId() {
        return teamId;
    }
    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }
    public List<ZdMemberVO> getMembers() {
        return members;
    }
    public void setMembers(List<ZdMemberVO> members) {
        this.members = members;
    }
}
