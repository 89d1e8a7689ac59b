package com.privetor.edong2.model.vo;

import java.io.Serializable;

/**
 * One reply under a news item: who wrote it and, when it answers another reply, whom it answers.
 */
public class ReplyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a reply added locally before the list is reloaded; such a reply cannot be deleted.
	 */
	private Long id = null;
	private String content = null;
	private String submitUserId = null;
	private String userAliasName = null;
	private String targetUserId = null;
	private String targetUserAliasName = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(String submitUserId) {
		this.submitUserId = submitUserId;
	}

	public String getUserAliasName() {
		return userAliasName;
	}

	public void setUserAliasName(String userAliasName) {
		this.userAliasName = userAliasName;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}

	public String getTargetUserAliasName() {
		return targetUserAliasName;
	}

	public void setTargetUserAliasName(String targetUserAliasName) {
		this.targetUserAliasName = targetUserAliasName;
	}
}
