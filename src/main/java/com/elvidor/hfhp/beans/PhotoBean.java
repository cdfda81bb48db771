package com.elvidor.hfhp.beans;

/**
 * One picture slot of an apply or follow-up form. type "0" is a picture, "1" the add button;
 * flag "0" is a local file (img_small is its path, uploaded), "1" one already on the server
 * (img_url is its server name).
 */
public class PhotoBean {
    private String type;
    private String flag;
    private String img_url;
    private String img_small;
    private String img_big;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg_small() {
        return img_small;
    }

    public void setImg_small(String img_small) {
        this.img_small = img_small;
    }

    public void setImg_big(String img_big) {
        this.img_big = img_big;
    }
}
