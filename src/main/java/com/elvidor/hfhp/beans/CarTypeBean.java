package com.elvidor.hfhp.beans;

/**
 * One car type of the company's type list: its key and name.
 */
public class CarTypeBean {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
