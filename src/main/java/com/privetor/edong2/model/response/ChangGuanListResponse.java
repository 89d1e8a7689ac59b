/*
 * Holds a list of ChangGuanVO under the name stadiums on top of BaseResponse; the list stays null
 * until setStadiums stores a reference, and both accessors are final.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.ChangGuanVO;

import java.util.List;

public class ChangGuanListResponse extends BaseResponse {
	private List<ChangGuanVO> stadiums = null;

	public final List<ChangGuanVO> getStadiums() {
		return stadiums;
	}

	public final void setStadiums(List<ChangGuanVO> stadiums) {
		this.stadiums = stadiums;
	}

}
