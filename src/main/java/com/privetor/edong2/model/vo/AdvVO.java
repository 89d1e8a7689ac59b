package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One advertisement of the index carousel: the picture to show and the page a tap opens.
 */
public class AdvVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageHttpPath = null;
	private String httpUrl = null;

	public String getImageHttpPath() {
		return imageHttpPath;
	}

	public void setImageHttpPath(String imageHttpPath) {
		this.imageHttpPath = imageHttpPath;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
}
