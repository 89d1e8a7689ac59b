/*
 * Carries one Long newsId, null until setNewsId is called, naming what to delete.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: DeleteDongTaiRequest
 */
public class DeleteDongTaiRequest extends BaseRequest {
    private Long newsId = null;

    public final Long getNewsId() {
        return newsId;
    }

    public final void setNewsId(Long newsId) {
        this.newsId = newsId;
    }
}
