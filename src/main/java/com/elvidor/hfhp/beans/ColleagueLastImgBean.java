package com.elvidor.hfhp.beans;

/**
 * One picture of a talk, its path on the server.
 */
public class ColleagueLastImgBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
