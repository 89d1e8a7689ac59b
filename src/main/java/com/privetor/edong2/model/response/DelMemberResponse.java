/*
 * Adds nothing to BaseResponse; it only gives this response its own type.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;

public class DelMemberResponse extends BaseResponse {
	

}
