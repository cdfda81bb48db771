package com.elvidor.hfhp.beans;

/**
 * One person in charge of a clue (the main one or another follower).
 */
public class ClueFollowBean {

    private String user_id;
    private String name;
    private String head_pic;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
