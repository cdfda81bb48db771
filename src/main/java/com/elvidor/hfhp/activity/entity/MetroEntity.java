/*
 * Same pair of metro fields as MetrEntity, but the identifier is read from a metro_id key rather
 * than id.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 地铁线
 */
public class MetroEntity {
    private String metro_id;
    private String metro_name;

    public String getMetro_id() {
        return metro_id;
    }

    public void setMetro_id(String metro_id) {
        this.metro_id = metro_id;
    }

    public String getMetro_name() {
        return metro_name;
    }

    public void setMetro_name(String metro_name) {
        this.metro_name = metro_name;
    }
}
