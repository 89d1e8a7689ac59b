/*
 * Holds one SheTuanVO as a BaseResponse with final accessors; group is null until setGroup stores
 * a value.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.SheTuanVO;

public class GroupInfoResponse extends BaseResponse {
	
	private SheTuanVO group = null;

	public final SheTuanVO getGroup() {
		return group;
	}

	public final void setGroup(SheTuanVO group) {
		this.group = group;
	}

}
