/*
 * Holds the fields for creating a group: a game type, name, description and a latitude/longitude
 * pair, all null until their setters are called.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Creates a group (shetuan) at the user position.
 */
public class CreateGroupRequest extends BaseRequest {

    /**
     * Boxed, so a game type that was never set stays null rather than 0.
     */
    private Integer gameType = null;
    private String name = null;
    private String description = null;
    /**
     * Latitude and longitude are boxed Doubles, so an unset position stays null rather than zero.
     */
    private Double lat = null;
    private Double lon = null;

    public Integer getGameType() {
        return gameType;
    }

    public void setGameType(Integer gameType) {
        this.gameType = gameType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
