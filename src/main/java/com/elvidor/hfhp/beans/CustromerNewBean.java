/*
 * Holds one customer record with a getter and setter per field. The field names follow the
 * snake_case keys of the sample above, plus company_name, company_address and username, which the
 * sample lacks. Almost every value is a String, so numbers such as days or is_vip and timestamps
 * such as created_at arrive and leave as text, and whoever reads them must parse them. No accessor
 * validates or transforms anything, so null and empty values pass straight through.
 */
package com.elvidor.hfhp.beans;

public class CustromerNewBean {
    /**
     * id : 4
     * user_id : 1
     * company_id : 3
     * address_code : 0
     * head_pic : /a/b/c/d/e.jpg
     * level : A
     * status : 3
     * type : 2
     * lock_status : 1
     * view_status : 0
     * remark : 我是备注
     * contact_rate : 意向度用于显示输入的数字
     * is_free : 3
     * last_time : 4	距离计算时间推进的时间还有多少天
     * days : 4
     * is_vip : 1
     * website : http://www.baidu.com
     * prev_contanct_time : 已进入公海没有计算
     * next_contanct_time : 下次联系时间
     * custorm_status : 2
     * created_at : 2017-08-31 13:58:10
     * updated_at : -0001-11-30 00:00:00
     * obj_status : 10个------>全局对象状态
     */

    private String id;
    private String user_id;
    private String company_id;
    private String company_name;
    private String address_code;
    private String company_address;
    private String head_pic;
    /**
     * level, status, type, lock_status, view_status and is_free are codes kept as text.
     * Comparisons must use string equality, so "3" and "03" count as different values here.
     */
    private String level;
    private String status;
    private String type;
    private String username;
    private String lock_status;
    private String view_status;
    private String remark;
    /**
     * contact_rate is a String even though the sample describes a number. Parsing it, for example
     * with Integer.parseInt, would throw NumberFormatException on non-numeric text, and that step
     * is left to callers.
     */
    private String contact_rate;
    private String is_free;
    /**
     * last_time and days are separate text fields that share the same sample number. Nothing here
     * derives one from the other, so each must be set on its own.
     */
    private String last_time;
    private String days;
    private String is_vip;
    private String website;
    /**
     * prev_contanct_time is typed Object rather than String, so it can hold any value, including
     * text that is not a time, as in the sample. Readers must check its runtime type before
     * casting, because a cast to the wrong type throws ClassCastException.
     */
    private Object prev_contanct_time;
    private String next_contanct_time;
    /**
     * custorm_status is the only primitive field, so an unset record reports 0 rather than null.
     * Callers cannot tell a missing value from an explicit 0.
     */
    private int custorm_status;
    private String created_at;
    /**
     * updated_at is plain text, so a value that is not a real calendar date is stored unchanged.
     * Turning it into a date type would need a parser that tolerates such input.
     */
    private String updated_at;
    private String obj_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getView_status() {
        return view_status;
    }

    public void setView_status(String view_status) {
        this.view_status = view_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContact_rate() {
        return contact_rate;
    }

    public void setContact_rate(String contact_rate) {
        this.contact_rate = contact_rate;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Object getPrev_contanct_time() {
        return prev_contanct_time;
    }

    public void setPrev_contanct_time(Object prev_contanct_time) {
        this.prev_contanct_time = prev_contanct_time;
    }

    public String getNext_contanct_time() {
        return next_contanct_time;
    }

    public void setNext_contanct_time(String next_contanct_time) {
        this.next_contanct_time = next_contanct_time;
    }

    public int getCustorm_status() {
        return custorm_status;
    }

    public void setCustorm_status(int custorm_status) {
        this.custorm_status = custorm_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getObj_status() {
        return obj_status;
    }

    public void setObj_status(String obj_status) {
        this.obj_status = obj_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
