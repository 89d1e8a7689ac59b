package com.amap.api.location.core;

/**
 * Stand-in for AMap's AMapLocException (location service not served): the status carried by
 * every AMapLocation. Error code 0 means the fix is good; any other code says why there is none,
 * with the reason as the message.
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/** A "no error" status, code 0. */
	public AMapLocException() {
		super("success");
		this.errorCode = 0;
	}

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
