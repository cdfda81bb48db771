/*
 * Holds one group as five String properties, stored and returned unchanged by paired getters and
 * setters.
 */
package com.elvidor.hfhp.beans;

/**
 * One colleague-circle group the user belongs to; is_admin "1" when the user manages it.
 */
public class MyGroupListBean {
    private String group_id;
    private String group_name;
    /**
     * Join mode kept as text; this class gives it no meaning.
     */
    private String add_type;
    /**
     * Member count as text, so it must be parsed before comparing or adding.
     */
    private String group_num;
    /**
     * Admin flag compared as the string "1"; a value never set is null and so fails that test.
     */
    private String is_admin;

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

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }
}
