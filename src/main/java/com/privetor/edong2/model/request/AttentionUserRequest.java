/*
 * Request holding the String id of the user to follow, null until setTargetUserId is called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: AttentionUserRequest
 * @Description: 关注用户
 */
public class AttentionUserRequest extends BaseRequest {
    private String targetUserId = null;

    public final String getTargetUserId() {
        return targetUserId;
    }

    public final void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
