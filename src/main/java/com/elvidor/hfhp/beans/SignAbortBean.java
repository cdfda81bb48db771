/*
 * Holds one request record as eight String fields matching the sample keys. Its getters and
 * setters appear in a different order from the fields, but each pair still reads and writes its
 * own field without checks.
 */
package com.elvidor.hfhp.beans;

public class SignAbortBean {
    /**
     * "id": "补签ID",
     * "apply_user_id":"申请人",
     * "reason":"补签原因",
     * "apply_date":"申请时间",
     * "error_date":"补签异常时间",
     * "str_status":"补签状态",
     * "str_error_cause":"异常原因",
     * "str_error_type":"异常类型",
     */

    private String id;//": "补签ID",
    private String apply_user_id;//":"申请人",
    private String reason;//":"补签原因",
    /**
     * apply_date and error_date are plain text, so sorting requests by them compares characters,
     * not times. That only matches time order when every value uses the same zero-padded format.
     */
    private String apply_date;//":"申请时间",
    private String error_date;//":"补签异常时间",
    /**
     * str_status, str_error_cause and str_error_type are stored as given, so a status check must
     * use equals, since == compares references.
     */
    private String str_status;//":"补签状态",
    private String str_error_cause;//":"异常原因",
    private String str_error_type;//":"异常类型",

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public String getStr_error_type() {
        return str_error_type;
    }

    public void setStr_error_type(String str_error_type) {
        this.str_error_type = str_error_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getError_date() {
        return error_date;
    }

    public void setError_date(String error_date) {
        this.error_date = error_date;
    }

    public String getStr_status() {
        return str_status;
    }

    public void setStr_status(String str_status) {
        this.str_status = str_status;
    }

    public String getStr_error_cause() {
        return str_error_cause;
    }

    public void setStr_error_cause(String str_error_cause) {
        this.str_error_cause = str_error_cause;
    }
}
