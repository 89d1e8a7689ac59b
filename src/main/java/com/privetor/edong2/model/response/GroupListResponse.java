/*
 * Wraps a list of SheTuanVO as a BaseResponse; groups is null, not empty, until setGroups stores
 * the caller's list reference.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.SheTuanVO;

import java.util.List;

public class GroupListResponse extends BaseResponse {
	
	private List<SheTuanVO> groups = null;

	public List<SheTuanVO> getGroups() {
		return groups;
	}

	public void setGroups(List<SheTuanVO> groups) {
		this.groups = groups;
	}
}
