package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Details of one user; userId goes into the URL.
 */
public class UserInfoRequest extends BaseRequest {

    private String userId = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
