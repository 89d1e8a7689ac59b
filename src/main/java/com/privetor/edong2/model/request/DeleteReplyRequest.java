package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Deletes one reply; its id goes into the URL.
 */
public class DeleteReplyRequest extends BaseRequest {

    private Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
