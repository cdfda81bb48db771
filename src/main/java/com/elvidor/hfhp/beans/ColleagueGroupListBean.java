/*
 * Holds one group of the list as five text properties plus the int isIn, each with a getter and
 * setter.
 */
package com.elvidor.hfhp.beans;

/**
 * One group of the company's colleague-circle group list; isIn is 1 when the user is a member,
 * add_type how others may join.
 */
public class ColleagueGroupListBean {
    private String group_id;
    private String group_name;
    /**
     * add_type is text, so its values are matched with equals; this class defines none of them.
     */
    private String add_type;
    private String group_num;
    /**
     * isIn is a primitive int, so a group entry without the key reads as 0, not as 1.
     */
    private int isIn;
    /**
     * admin_user_id is text, so comparing it with the current user's id needs equals.
     */
    private String admin_user_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getAdd_type() {
        return add_type;
    }

    public void setAdd_type(String add_type) {
        this.add_type = add_type;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public int getIsIn() {
        return isIn;
    }

    public void setIsIn(int isIn) {
        this.isIn = isIn;
    }

    public String getAdmin_user_id() {
        return admin_user_id;
    }

    public void setAdmin_user_id(String admin_user_id) {
        this.admin_user_id = admin_user_id;
    }
}
