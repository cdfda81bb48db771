package com.elvidor.hfhp.beans;

/**
 * One number of a company customer's contacts that can be called.
 */
public class CallBeans {
    private String username;
    private String mobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
