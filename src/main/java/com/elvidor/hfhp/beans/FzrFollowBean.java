package com.elvidor.hfhp.beans;

/**
 * A person responsible for a customer (or following it up), as the follow-up screens list them.
 */
public class FzrFollowBean {
    private String user_id;
    private String username;
    private String head_pic;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
