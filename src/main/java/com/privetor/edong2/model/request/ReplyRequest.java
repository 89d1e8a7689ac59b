/*
 * Reply payload: the reply text, the Long newsId it belongs to, and the target user's id and name,
 * all null until their final setters run.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: ReplyRequest
 */
public class ReplyRequest extends BaseRequest {
    private String content = null;
    private Long newsId = null;
    /**
     * Target id and name are separate fields; setting one leaves the other unchanged, so both
     * setters are needed to fill the target.
     */
    private String targetUserId = null;
    private String targetUserName = null;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final Long getNewsId() {
        return newsId;
    }

    public final void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public final String getTargetUserId() {
        return targetUserId;
    }

    public final void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public final String getTargetUserName() {
        return targetUserName;
    }

    public final void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

}
