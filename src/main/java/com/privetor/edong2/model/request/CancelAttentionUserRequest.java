/*
 * Request holding the String id of the user to stop following, shaped like AttentionUserRequest.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: CancelAttentionUserRequest
 * @Description: 取消关注
 */
public class CancelAttentionUserRequest extends BaseRequest {
    private String targetUserId = null;

    public final String getTargetUserId() {
        return targetUserId;
    }

    public final void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
