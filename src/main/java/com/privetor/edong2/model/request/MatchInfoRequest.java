package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Details of one game; gameId goes into the URL.
 */
public class MatchInfoRequest extends BaseRequest {

    private Long gameId = null;

    public MatchInfoRequest(Long gameId) {
        this.gameId = gameId;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }
}
