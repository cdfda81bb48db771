package com.elvidor.hfhp.beans;

/**
 * One cell of the application type grid: the type's title and its icon. An empty title marks a
 * blank filler cell.
 */
public class SelectApprovalTypeBean {
    private String title;
    private int imgId;

    public SelectApprovalTypeBean(String title, int imgId) {
        this.title = title;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }
}
