/*
 * Carries one Long itemId, which stays null until setItemId is called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: MyMemberRequest
 */
public class MyMemberRequest  extends BaseRequest {
    private Long itemId = null;
    public Long getItemId() {
        return itemId;
    }
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }
}
