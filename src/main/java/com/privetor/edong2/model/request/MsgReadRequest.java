package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Marks one notification as read; its id goes into the URL.
 */
public class MsgReadRequest extends BaseRequest {

    private Integer id = null;

    public MsgReadRequest(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
