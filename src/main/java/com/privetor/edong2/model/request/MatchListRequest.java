package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * One page of the game list; type 0 gives current games, 1 past ones.
 */
public class MatchListRequest extends BaseRequest {

    private Integer type = null;
    /**
     * Page number, starting at 1; it goes into the request URL.
     */
    private Integer page = 1;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
