/*
 * Adds nothing to BaseResponse; it exists only as a distinct response type.
 */
package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;

public class UpdateUserResponse extends BaseResponse {
}
