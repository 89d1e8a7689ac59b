/*
 * Like JoinGameRequest but for a team: it pairs a Long gameId with a Long teamId, both null until
 * their setters are called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * @ClassName: TeamJoinGameRequest
 */
public class TeamJoinGameRequest extends BaseRequest {
    private Long gameId = null;
    private Long teamId = null;
    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public final Long getTeamId() {
        return teamId;
    }

    public final void setTeamId(Long teamId) {
        this.teamId = teamId;
    }
}
