package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;

/**
 * Answer to a reply: the id the server gave the new reply.
 */
public class ReplyResponse extends BaseResponse {

	private Long id = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
