package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Feedback text sent from the advice screen.
 */
public class CreateFeedbackRequest extends BaseRequest {

    private String content = null;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
