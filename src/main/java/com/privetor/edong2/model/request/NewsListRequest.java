package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * One page of the news items of a group.
 */
public class NewsListRequest extends BaseRequest {

    private Long groupId = null;
    /**
     * Page number, starting at 1; it goes into the request URL.
     */
    private Integer page = 1;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
