/*
 * Builds an error response by copying another response's error code, text and success flag.
 */
package com.privetor.edong2;

public class ErrorResponse extends BaseResponse{

	public ErrorResponse(BaseResponse response){
		this.setErrorCode(response.getErrorCode());
		this.setText(response.getText());
		this.setSuccess(response.isSuccess());
	}
}
