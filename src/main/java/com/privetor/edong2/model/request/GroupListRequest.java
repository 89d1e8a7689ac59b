package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * One page of the group list.
 */
public class GroupListRequest extends BaseRequest {

    /**
     * Page number, starting at 1; it goes into the request URL.
     */
    private Integer page = 1;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
