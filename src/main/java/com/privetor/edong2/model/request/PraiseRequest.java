/*
 * Carries one Long newsId, null until setNewsId is called, naming the item being praised.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: PraiseRequest
 */
public class PraiseRequest extends BaseRequest {
    private Long newsId = null;
    public Long getNewsId() {
        return newsId;
    }
    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }
}
