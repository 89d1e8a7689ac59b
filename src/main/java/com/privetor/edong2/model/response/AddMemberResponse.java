/*
 * Carries a list of ZdMemberVO entries as a BaseResponse; the list stays null until setMembers
 * stores the given reference.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.ZdMemberVO;

import java.util.List;

public class AddMemberResponse extends BaseResponse {
	
	List<ZdMemberVO> members = null;

	public List<ZdMemberVO> getMembers() {
		return members;
	}

	public void setMembers(List<ZdMemberVO> members) {
		this.members = members;
	}

}
