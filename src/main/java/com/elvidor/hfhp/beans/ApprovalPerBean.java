package com.elvidor.hfhp.beans;

/**
 * One approver from apis/examine/examine-users ("result" array): the apply screens show the
 * names and compare user_id with the signed-in user.
 */
public class ApprovalPerBean {
    private String user_id;
    private String name;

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
}
