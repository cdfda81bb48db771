/*
 * Pairs an id with a metro_name, using the keys id and metro_name.
 */
package com.elvidor.hfhp.activity.entity;

public class MetrEntity {
    private String id;
    private String metro_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMetro_name() {
        return metro_name;
    }

    public void setMetro_name(String metro_name) {
        this.metro_name = metro_name;
    }
}
