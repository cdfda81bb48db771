package com.elvidor.hfhp.beans;

/**
 * One car type: key sent to the server, value shown.
 */
public class CarTypeBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
