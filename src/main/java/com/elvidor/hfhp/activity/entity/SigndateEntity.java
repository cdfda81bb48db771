package com.elvidor.hfhp.activity.entity;

/**
 * The month picked on the sign record screen (yyyy-MM), posted on the EventBus to the record list.
 */
public class SigndateEntity {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
