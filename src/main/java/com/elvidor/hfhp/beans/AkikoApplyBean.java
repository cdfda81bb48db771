/*
 * Holds one seal use or certificate borrowing application as seven public text fields; the getters
 * return them unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One seal use (用章) or certificate borrowing (证件借用) application.
 */
public class AkikoApplyBean {
    /**
     * apply_time, return_time and user_time are plain strings, so any date arithmetic or ordering
     * must parse them first; an unset field stays null.
     */
    public String apply_time;
    public String chapter_type_name;
    public String id;
    public String paper_type_name;
    public String return_time;
    public String status;
    public String user_time;

    public String getApply_time() {
        return apply_time;
    }

    public String getChapter_type_name() {
        return chapter_type_name;
    }

    public String getId() {
        return id;
    }

    public String getPaper_type_name() {
        return paper_type_name;
    }

    public String getReturn_time() {
        return return_time;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_time() {
        return user_time;
    }
}
