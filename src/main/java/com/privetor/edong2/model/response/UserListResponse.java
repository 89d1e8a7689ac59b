/*
 * Wraps a list of NearPeopleVO as users of a BaseResponse; the list is null until setUsers stores
 * a reference.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.NearPeopleVO;

import java.util.List;

public class UserListResponse extends BaseResponse {
	private List<NearPeopleVO> users = null;

	public List<NearPeopleVO> getUsers() {
		return users;
	}

	public void setUsers(List<NearPeopleVO> users) {
		this.users = users;
	}
}
