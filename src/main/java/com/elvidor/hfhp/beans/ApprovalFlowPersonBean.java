package com.elvidor.hfhp.beans;

/**
 * One approver of an approval node from apis/examination-node/node-position-list ("result"
 * array): the node id, the approver's level, position name, user id, name and head picture (a path
 * on the server).
 */
public class ApprovalFlowPersonBean {
    private String node_id;
    private String level;
    private String position_name;
    private String user_id;
    private String username;
    private String head_pic;

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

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
