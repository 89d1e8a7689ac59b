package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One picture attached to a news item, stadium or instructor, given by its path.
 */
public class ImageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path = null;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
