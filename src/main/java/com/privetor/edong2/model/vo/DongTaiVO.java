/*
 * Groups a DongTaiBasicVO with its ImageVO pictures and ReplyVO replies into one Serializable
 * value; every part starts null, and the one-argument constructor sets only basic.
 */
package com.privetor.edong2.model.vo;

import java.io.Serializable;
import java.util.List;

public class DongTaiVO implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2458591609992629274L;

	public static String BUNDLE_KEY = "key_dt";

	private DongTaiBasicVO basic = null;
	private List<ImageVO> pictures = null;
	
	private List<ReplyVO> replyMessageList = null;
	
	public DongTaiVO() {
	}
	
	/**
	 * Leaves pictures and replyMessageList null.
	 */
	public DongTaiVO(DongTaiBasicVO vo) {
		this.basic = vo;
	}

	public DongTaiBasicVO getBasic() {
		return basic;
	}

	public void setBasic(DongTaiBasicVO basic) {
		this.basic = basic;
	}

	public List<ImageVO> getPictures() {
		return pictures;
	}

	public void setPictures(List<ImageVO> pictures) {
		this.pictures = pictures;
	}

	public final List<ReplyVO> getReplyMessageList() {
		return replyMessageList;
	}

	public final void setReplyMessageList(List<ReplyVO> replyMessageList) {
		this.replyMessageList = replyMessageList;
	}
}
