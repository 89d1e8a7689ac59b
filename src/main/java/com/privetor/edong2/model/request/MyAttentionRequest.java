/*
 * Requests a page of the users the caller follows; page starts at 1 rather than null, so an
 * untouched request carries page 1.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: MyAttentionRequest
 * @Description: 我关注的用户
 */
public class MyAttentionRequest extends BaseRequest {
    private Integer page = 1;

    public final Integer getPage() {
        return page;
    }

    public final void setPage(Integer page) {
        this.page = page;
    }
}
