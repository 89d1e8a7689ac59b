/*
 * Holds a list of MessageVO as a BaseResponse with final accessors; list is null until setList
 * stores a reference.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.MessageVO;

import java.util.List;

public class MsgListResponse extends BaseResponse {
	
	private List<MessageVO> list = null;

	public final List<MessageVO> getList() {
		return list;
	}

	public final void setList(List<MessageVO> list) {
		this.list = list;
	}

}
