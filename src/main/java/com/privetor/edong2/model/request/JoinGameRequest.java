/*
 * Pairs a Long gameId with a String userId; both start null and are filled through setters, and
 * only the userId accessors are final.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: JoinGameRequest
 */
public class JoinGameRequest extends BaseRequest {
    private Long gameId = null;
    private String userId = null;
    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
