package com.elvidor.hfhp.activity.entity;

/**
 * One city of the city picker.
 */
public class CityEntity {
    private String city_name;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
