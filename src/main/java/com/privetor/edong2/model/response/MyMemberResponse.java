/*
 * Carries a list of ZdMemberVO as a BaseResponse, in the same shape as AddMemberResponse; members
 * is null until set.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.ZdMemberVO;

import java.util.List;

public class MyMemberResponse extends BaseResponse {
	List<ZdMemberVO> members = null;

	public List<ZdMemberVO> getMembers() {
		return members;
	}

	public void setMembers(List<ZdMemberVO> members) {
		this.members = members;
	}
}
