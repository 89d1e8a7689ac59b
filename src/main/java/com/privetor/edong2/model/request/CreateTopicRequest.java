/*
 * Holds a news item's text, its position as latitude and longitude strings with a place text, and
 * an optional group id; every field starts null and is filled only by its setter.
 */
package com.privetor.edong2.model.request;

import com.privetor.edong2.BaseRequest;

/**
 * Creates a news item, optionally inside a group (groupId) and with the place it was written.
 */
public class CreateTopicRequest extends BaseRequest {

    private String content = null;
    /**
     * Position as text, e.g. "30.67".
     */
    private String lat = null;
    /**
     * Text, like lat, unlike the Double coordinates of CreateGroupRequest.
     */
    private String lon = null;
    private String locateString = null;
    /**
     * Stays null for an item posted outside any group.
     */
    private Long groupId = null;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLocateString() {
        return locateString;
    }

    public void setLocateString(String locateString) {
        this.locateString = locateString;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
