/*
 * Carries the id of the team to change and its new name and description, as three nullable fields
 * with plain accessors. Nothing here checks that id is set.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Changes the name and description of a team.
 */
public class UpdateTeamRequest extends BaseRequest {

    /**
     * id chooses the team; teamName and description are stored as given, and may be null.
     */
    private Long id = null;
    private String teamName = null;
    private String description = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
