/*
 * Holds one announcement as five text properties with a getter and setter each, and no logic of
 * its own.
 */
package com.elvidor.hfhp.beans;

/**
 * One company announcement the user published; time is the day the list is grouped by.
 */
public class CompAnnounBean {
    private String id;
    private String title;
    /**
     * time and created_at are set separately, so nothing here keeps the grouping day consistent
     * with the creation timestamp; CompNoticeReadBean has the same five fields.
     */
    private String time;
    private String created_at;
    private String head_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
