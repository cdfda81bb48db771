/*
 * Holds one member as six Strings with a getter and setter each; nothing is validated or derived.
 */
package com.elvidor.hfhp.beans;

/**
 * A company member as the task screens list them: department id and name, position, avatar.
 */
public class TaskMemBerBean {
    private String user_id;
    private String name;
    private String head_pic;
    /**
     * The position is kept as its display text only; no id for it is held.
     */
    private String position_name;
    /**
     * department holds the id and department_name its text. They are set separately and nothing
     * keeps them matched, so grouping by the id and showing the name is left to the caller.
     */
    private String department;
    private String department_name;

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

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }
}
