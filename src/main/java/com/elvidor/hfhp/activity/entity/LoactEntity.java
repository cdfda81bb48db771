package com.elvidor.hfhp.activity.entity;

/**
 * One of the company's check-in places as a point: longitude and latitude in degrees, as text.
 */
public class LoactEntity {
    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
