/*
 * Holds a list of JiaoLianVO under the name instructors on a BaseResponse; it is null until set,
 * and both accessors are final.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.JiaoLianVO;

import java.util.List;

public class JiaoLianListResponse extends BaseResponse {
	
	private List<JiaoLianVO> instructors = null;

	public final List<JiaoLianVO> getInstructors() {
		return instructors;
	}

	public final void setInstructors(List<JiaoLianVO> instructors) {
		this.instructors = instructors;
	}

}
