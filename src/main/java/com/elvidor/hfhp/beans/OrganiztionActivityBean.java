/*
 * Holds either kind of row in one shape of six String properties, so on any row the fields of the
 * other kind stay null unless they are set.
 */
package com.elvidor.hfhp.beans;

/**
 * One row of a department's level in the organisation: a sub-department (parent_id, user_count)
 * or a position (department_id, is_leader).
 */
public class OrganiztionActivityBean {
    private String id;
    private String name;
    /**
     * Parent department id as text; null on position rows unless set.
     */
    private String parent_id;
    /**
     * Member count as text; parse it before any arithmetic.
     */
    private String user_count;
    private String department_id;
    /**
     * Text flag, compared as a string.
     */
    private String is_leader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }
}
