/*
 * Carries a single Long groupId, null until setGroupId, shaped like GroupInfoRequest.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: JoinGroupRequest
 */
public class JoinGroupRequest extends BaseRequest {
    private Long groupId = null;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

}
