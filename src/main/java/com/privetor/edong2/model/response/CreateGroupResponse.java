/*
 * Returns one SheTuanVO as a BaseResponse; group is null until setGroup is called, so readers must
 * handle null.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.SheTuanVO;

public class CreateGroupResponse extends BaseResponse {
	private SheTuanVO group = null;

	public SheTuanVO getGroup() {
		return group;
	}

	public void setGroup(SheTuanVO group) {
		this.group = group;
	}

}
