/*
 * Holds one contract row as twelve text properties, each with a getter and setter and no
 * conversion, so ids, amounts, dates and statuses all come in and go out as the strings given.
 */
package com.elvidor.hfhp.beans;

/**
 * One contract of the contract lists.
 */
public class ContractMainListBean {
    private String id;
    private String contract_code;
    /**
     * custorm_id and custorm_name are set separately, so nothing here keeps the name in step with
     * the id.
     */
    private String custorm_id;
    private String custorm_name;
    private String user_id;
    private String username;
    /**
     * price is text, so totals or comparisons need a numeric parse, and a null or non-numeric
     * value would make that parse fail.
     */
    private String price;
    /**
     * due_time, apply_time and created_at are three independent texts; nothing here orders them or
     * checks that one comes before another.
     */
    private String due_time;
    private String apply_time;
    private String created_at;
    /**
     * examine_status and status are separate texts; this class defines no values for either and
     * does not tie one to the other.
     */
    private String examine_status;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContract_code() {
        return contract_code;
    }

    public void setContract_code(String contract_code) {
        this.contract_code = contract_code;
    }

    public String getCustorm_id() {
        return custorm_id;
    }

    public void setCustorm_id(String custorm_id) {
        this.custorm_id = custorm_id;
    }

    public String getCustorm_name() {
        return custorm_name;
    }

    public void setCustorm_name(String custorm_name) {
        this.custorm_name = custorm_name;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDue_time() {
        return due_time;
    }

    public void setDue_time(String due_time) {
        this.due_time = due_time;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
