/*
 * Holds one i18n value that every request shares, because the field is static.
 */
package com.privetor.edong2;

public class BaseRequest {

	private static int i18n = 1;

	public int getI18n() {
		return i18n;
	}

	public void setI18n(int i18n) {
		BaseRequest.i18n = i18n;
	}

}
