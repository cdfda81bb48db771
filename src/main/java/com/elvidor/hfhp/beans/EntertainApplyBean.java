/*
 * Holds one entertainment application as six text fields, which are public and also reachable
 * through getters and setters. Both routes read and write the same field, so a direct assignment
 * is seen by the next getter call.
 */
package com.elvidor.hfhp.beans;

/**
 * 招待申请
 */
public class EntertainApplyBean {
    /**
     *   "entertain_id": "申请ID",
     * "company_name":"公司名称",
     * "guest_name":"客户姓名",
     * "expect_money":"期望金额",
     * "status":"状态",
     * "apply_time":"申请时间"
     */

    public String entertain_id;//申请ID
    public String company_name;//公司名称
    public String guest_name;//客户姓名
    /**
     * expect_money is text, so a value such as 1200.50 is not checked or rounded here. Arithmetic
     * needs an explicit parse, for example new BigDecimal(getExpect_money()).
     */
    public String expect_money;//期望金额
    public String status;//状态
    public String apply_time;//申请时间

    public String getEntertain_id() {
        return entertain_id;
    }

    public void setEntertain_id(String entertain_id) {
        this.entertain_id = entertain_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(String guest_name) {
        this.guest_name = guest_name;
    }

    public String getExpect_money() {
        return expect_money;
    }

    public void setExpect_money(String expect_money) {
        this.expect_money = expect_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }
}
