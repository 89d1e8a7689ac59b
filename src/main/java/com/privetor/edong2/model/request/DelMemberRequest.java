package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Deletes one team member; its id goes into the URL.
 */
public class DelMemberRequest extends BaseRequest {

    private Long id = null;

    public DelMemberRequest(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
