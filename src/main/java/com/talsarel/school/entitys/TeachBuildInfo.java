/*
 * Stores a teaching building's id, name, latitude and longitude, all as strings with plain getters
 * and setters.
 */
package com.talsarel.school.entitys;

public class TeachBuildInfo {
    /**
     * Coordinates stay as text; any numeric use needs parsing by the caller, and nothing here
     * checks their format or range.
     */
    private String latitude;
    private String longitude;
    private String teachBuildId;
    private String teachBuildName;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTeachBuildId() {
        return teachBuildId;
    }

    public String getTeachBuildName() {
        return teachBuildName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTeachBuildId(String teachBuildId) {
        this.teachBuildId = teachBuildId;
    }

    public void setTeachBuildName(String teachBuildName) {
        this.teachBuildName = teachBuildName;
    }

}
