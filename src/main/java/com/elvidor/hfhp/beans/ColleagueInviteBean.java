package com.elvidor.hfhp.beans;

/**
 * A colleague who can be invited into a group; flag 0 means not yet in it.
 */
public class ColleagueInviteBean {
    private String user_id;
    private String name;
    private String head_pic;
    private int flag;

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
