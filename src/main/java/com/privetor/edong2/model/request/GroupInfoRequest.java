/*
 * Carries a single Long groupId, which stays null until setGroupId is called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: GroupInfoRequest
 */
public class GroupInfoRequest extends BaseRequest {
    private Long groupId = null;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
