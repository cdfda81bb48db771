/*
 * Holds four String fields matching the sample keys. Each has a getter and setter that store
 * values unchecked, so null passes through.
 */
package com.elvidor.hfhp.beans;

public class PostionAddBean {
    /**
     * department_position : 1
     * department_id : 56567
     * depart_name : 计算机部门
     * position_name : 开发工程师
     */

    private String department_position;
    /**
     * department_id and department_position hold numbers as text, such as 56567 and 1 in the
     * sample. Leading zeros or non-digit input therefore stay exactly as set.
     */
    private String department_id;
    private String depart_name;
    private String position_name;

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_position() {
        return department_position;
    }

    public void setDepartment_position(String department_position) {
        this.department_position = department_position;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }
}
