/*
 * Wraps a list of AdvVO as a BaseResponse; list is null until setList is called with a value.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.AdvVO;

import java.util.List;

public class IndexAdResponse extends BaseResponse {
	private List<AdvVO> list = null;

	public List<AdvVO> getList() {
		return list;
	}

	public void setList(List<AdvVO> list) {
		this.list = list;
	}
}
