package com.privetor.edong2.model.response;

import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.model.vo.UserVO;

/**
 * Answer to a login (by phone or third-party account): the user and the session token sent later as the "itoken" header.
 */
public class LoginResponse extends BaseResponse {

	private UserVO user = null;
	private String iToken = null;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	public String getiToken() {
		return iToken;
	}

	public void setiToken(String iToken) {
		this.iToken = iToken;
	}
}
