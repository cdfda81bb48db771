package com.elvidor.hfhp.beans;

/**
 * One picture of the home page banner; url is its path on the image server.
 */
public class ADInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
