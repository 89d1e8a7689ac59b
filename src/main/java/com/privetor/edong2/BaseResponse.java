package com.privetor.edong2;

import java.io.Serializable;

/**
 * The envelope of every server answer: whether it succeeded, an error code and a text.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errorCode;
	private String text;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
