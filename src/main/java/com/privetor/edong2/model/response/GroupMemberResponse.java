/*
 * Carries a list of NearPeopleVO as members of a BaseResponse; the package-private field stays
 * null until setMembers stores a list.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;

import java.util.List;

public class GroupMemberResponse extends BaseResponse {

	List<NearPeopleVO> members = null;

	public List<NearPeopleVO> getMembers() {
		return members;
	}

	public void setMembers(List<NearPeopleVO> members) {
		this.members = members;
	}

}
