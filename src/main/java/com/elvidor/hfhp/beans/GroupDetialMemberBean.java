/*
 * Holds one member as six String properties, stored and returned unchanged; order is not derived
 * from name here, so changing the name leaves order stale until it is set again.
 */
package com.elvidor.hfhp.beans;

/**
 * One member of a chat group; order is the capital first letter of the name, which the member
 * lists set and sort by.
 */
public class GroupDetialMemberBean {
    private String user_id;
    private String group_user_id;
    private String name;
    private String head_pic;
    /**
     * Admin flag as text, compared as a string rather than as a boolean.
     */
    private String is_admin;
    /**
     * Held as a String, so string comparison orders "A" before "B" but puts every lowercase letter
     * after all capital letters.
     */
    private String order;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGroup_user_id() {
        return group_user_id;
    }

    public void setGroup_user_id(String group_user_id) {
        this.group_user_id = group_user_id;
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

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
